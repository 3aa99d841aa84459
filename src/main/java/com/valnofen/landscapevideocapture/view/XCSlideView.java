/*
 * A translucent full-screen overlay that adds itself to the activity's content view on creation
 * and stays hidden until show. It holds one menu view pinned to the left or right edge. show
 * slides the menu in over 250 ms; a tap on the overlay outside the menu hides it, while the menu,
 * made clickable, absorbs its own taps. setMenuView must come before setMenuWidth, setListData and
 * show, which all use the menu view.
 */
package com.valnofen.landscapevideocapture.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.priralin.R;
import com.valnofen.landscapevideocapture.adapter.SlideLeftAdapter;

/**
 * 从屏幕一侧滑出的菜单: 盖在页面上, 点菜单外收起; 菜单里的列表(slideview_grid)单选
 */
public class XCSlideView extends FrameLayout {

    public enum Positon {
        LEFT, RIGHT
    }

    public interface OnGridViewItemClickListener {
        void setOnGridViewItemClickLisener(AdapterView<?> parent, View view, int position, long id);
    }

    private final Positon position;
    private View menuView;
    private int menuWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    private XCSlideView(Activity activity, Positon position) {
        super(activity);
        this.position = position;
        setBackgroundColor(Color.argb(80, 0, 0, 0));
        setVisibility(GONE);
        setOnClickListener(v -> dismiss());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each call adds another overlay to the content view.
     */
    public static XCSlideView create(Activity activity, Positon position) {
        return new XCSlideView(activity, position);
    }

    public void setMenuView(Activity activity, View view) {
        menuView = view;
        menuView.setClickable(true);
        addView(menuView, new LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT, position == Positon.LEFT ? Gravity.START : Gravity.END));
    }

    public void setMenuWidth(int width) {
        menuWidth = width;
        // Edits the params in place, so the new width applies at the next layout pass.
        menuView.getLayoutParams().width = width;
    }

    //列表内容和选中项; 点一项收起菜单再回调
    public void setListData(String[] items, int selected, final OnGridViewItemClickListener listener) {
        GridView grid = menuView.findViewById(R.id.slideview_grid);
        grid.setAdapter(new SlideLeftAdapter(getContext(), items, selected));
        // Dismisses before the callback, so the listener sees the menu already hidden.
        grid.setOnItemClickListener((parent, view, index, id) -> {
            dismiss();
            listener.setOnGridViewItemClickLisener(parent, view, index, id);
        });
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        // The offset is menuWidth, e.g. 300 on the LEFT starts at -300 and slides to 0, so a pixel
        // width should be set before show.
        menuView.setTranslationX(position == Positon.LEFT ? -menuWidth : menuWidth);
        menuView.animate().translationX(0).setDuration(250).start();
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
