/*
 * Declares how a list item is made active at a view and position, and how it is deactivated.
 */
package com.priralin.widgets.videolist.visibility.items;

import android.view.View;

public interface ListItem {

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);

}
