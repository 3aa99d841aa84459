/*
 * Declares a single no-argument callback, OnRefresh, which carries no data.
 */
package com.priralin.listener;

public interface OnRefreshListener {
	void OnRefresh();
}
