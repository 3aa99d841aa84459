/*
 * Declares hooks a list calls as it scrolls and once scrolling becomes idle.
 */
package com.priralin.widgets.videolist.visibility.calculator;

public interface ListItemsVisibilityCalculator {

    void onScrollStateIdle();

    void onScrolled(int scrollState);
}
