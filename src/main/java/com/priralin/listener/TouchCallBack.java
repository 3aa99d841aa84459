package com.priralin.listener;

/**
 * Callbacks for swipe-to-delete and drag-to-reorder of list items.
 */
public interface TouchCallBack {
	/**
	 * 删除
	 * 
	 * @param pos
	 */
	void onItemDelete(int pos);

	/**
	 * 交换位置
	 * 
	 * @param fromPos
	 * @param toPos
	 */
	void onItemMove(int fromPos, int toPos);

}
