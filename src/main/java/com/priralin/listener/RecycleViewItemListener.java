package com.priralin.listener;

/**
 * Item callbacks for a RecyclerView, keyed by id; the long-press method returns a boolean result.
 */
public interface RecycleViewItemListener {
	/**
	 * 单击事件
	 *
	 * @param id
	 */
	void onItemClick(int id);

	/**
	 * 长按事件
	 *
	 * @param id
	 */
	boolean onItemLongClick(int id);
}
