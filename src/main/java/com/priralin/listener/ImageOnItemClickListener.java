/*
 * Item callbacks that pass the View and its position, with separate methods for plain clicks and
 * delete clicks.
 */
package com.priralin.listener;

import android.view.View;

public interface ImageOnItemClickListener {
	
	void onItemClick(View v, int position);

	void onDeleteClick(View v, int position);

}
