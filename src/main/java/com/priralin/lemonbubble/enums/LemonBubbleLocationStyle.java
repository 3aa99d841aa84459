/*
 * Three location constants that carry int values; TOP and CENTER both map to 0 and BOTTOM maps to
 * 1.
 */
package com.priralin.lemonbubble.enums;

public enum LemonBubbleLocationStyle {

    TOP(0), CENTER(0), BOTTOM(1);

    public int value;

    LemonBubbleLocationStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
