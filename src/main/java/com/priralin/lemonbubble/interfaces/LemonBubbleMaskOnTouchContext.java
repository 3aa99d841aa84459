/*
 * Single-method callback that receives a LemonBubbleInfo and a LemonBubbleView through onTouch.
 */
package com.priralin.lemonbubble.interfaces;

import com.priralin.lemonbubble.LemonBubbleInfo;
import com.priralin.lemonbubble.LemonBubbleView;

public interface LemonBubbleMaskOnTouchContext {

    void onTouch(LemonBubbleInfo info, LemonBubbleView view);
}
