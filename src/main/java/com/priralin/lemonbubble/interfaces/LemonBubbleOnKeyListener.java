/*
 * Single-method callback that receives a LemonBubbleInfo and a LemonBubbleView through onKeyDown;
 * it passes no key code.
 */
package com.priralin.lemonbubble.interfaces;

import com.priralin.lemonbubble.LemonBubbleInfo;
import com.priralin.lemonbubble.LemonBubbleView;

public interface LemonBubbleOnKeyListener {

    void onKeyDown(LemonBubbleInfo info, LemonBubbleView view);
}
