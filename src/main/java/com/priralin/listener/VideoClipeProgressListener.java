/*
 * Declares callbacks for an int finish result and for float progress at a given position.
 */
package com.priralin.listener;

public interface VideoClipeProgressListener {

	void onFinish(int result);

	void setProgress(int position, float progress);

}
