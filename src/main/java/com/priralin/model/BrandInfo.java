/*
 * Adds two list flags to a modified-brand item: whether this is the user-entered brand row and
 * whether it is selected. Both default to false.
 */
package com.priralin.model;

/**
 * 改装品牌列表的一项; custom 为自填品牌那一行
 */
public class BrandInfo extends ModifiedBrandItem {
    private boolean custom;
    private boolean select;

    public BrandInfo() {
    }

    public BrandInfo(boolean custom) {
        this.custom = custom;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
