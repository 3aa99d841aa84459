/*
 * Holds one integer request code, GETCITY, set to 1 for city search.
 */
package com.priralin.widgets.pickerview;

public class RequestCodeInfo {
	/**
	 *  搜索城市请求码
	 */
	public final static int GETCITY = 0X01;
}
