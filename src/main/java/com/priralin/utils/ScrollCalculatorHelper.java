/*
 * Immutable holder for a player view id and the vertical screen band, from rangeTop to
 * rangeBottom, in which that player should play.
 */
package com.priralin.utils;

/**
 * 列表视频自动播放的区域: 播放器(playId)在屏幕 rangeTop 到 rangeBottom 之间时播放
 */
public class ScrollCalculatorHelper {
    public final int playId;
    public final int rangeTop;
    public final int rangeBottom;

    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }
}
