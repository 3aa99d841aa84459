/*
 * Declares one callback that delivers its result as a plain Object, which implementers must cast.
 */
package com.priralin.listener;

public interface IDataRequestListener {
	public void loadSuccess(Object object);
}
