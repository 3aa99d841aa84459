/*
 * Declares callbacks for an item click by position and for a name string through onSubFill.
 */
package com.priralin.listener;

public interface ListPageItemListener {
	
	void onItemClick(int position);
    void onSubFill(String name);
}
