/*
 * Edits a list passed in as JSON in param and returns it as JSON in data when done is tapped. The
 * adapter is given the pickerInfos list. An ItemTouchHelper drives drag-to-reorder and
 * swipe-to-delete through the adapter's onItemMove and onItemDelete, and a drag can also be
 * started from the adapter's drag-handle listener.
 */
package com.priralin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priralin.R;
import com.priralin.adapter.EditPickerAdapter;
import com.priralin.model.EditPickerInfo;
import com.priralin.utils.StatusBarUtils;
import com.priralin.widgets.TitleBar;

import java.util.List;

/**
 * 编辑榜单列表: 页面传来的列表(param), 自定义的可选中, 拖动图标排序, 左右滑动删除; 完成时返回 data(编辑后的列表)
 */
public class EditPickerActivity extends BaseActivity {
    public List<EditPickerInfo> pickerInfos;
    public EditPickerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_edit_picker);
        pickerInfos = new Gson().fromJson(getIntent().getStringExtra("param"), new TypeToken<List<EditPickerInfo>>() {
        }.getType());
        TitleBar titleBar = initBackTitleBar("");
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.done)) {
            @Override
            public void performAction(View view) {
                // Serialises pickerInfos as it stands, so the result shows moves and deletes only
                // if the adapter changed this same list.
                setResult(RESULT_OK, new Intent().putExtra("data", new Gson().toJson(pickerInfos)));
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.editPickerList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EditPickerAdapter(this, pickerInfos);
        list.setAdapter(adapter);
        // Drag is allowed up and down and swipe both left and right; a swipe in either direction
        // deletes the row.
        final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true tells ItemTouchHelper the move was applied, so dragging carries
                // on from the new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                adapter.onItemDelete(holder.getAdapterPosition());
            }
        });
        touchHelper.attachToRecyclerView(list);
        adapter.setListener(new EditPickerAdapter.OnRoomDragFlagClickListener() {
            @Override
            public void onRoomDragFlagClick(RecyclerView.ViewHolder holder) {
                // startDrag lets the handle begin a drag at once, without a long press.
                touchHelper.startDrag(holder);
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
            }
        });
    }
}
