/*
 * Shows an ordered, editable list of EditPickerInfo entries, each with a 1-based number, a
 * selection mark for entries whose isCustom is at least 1, and a drag handle. Drag and delete
 * callbacks arrive through TouchCallBack. Moves change the caller's list in place and are
 * forwarded to the optional listener. A touch on the handle asks the listener to start dragging
 * that holder.
 */
package com.priralin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.listener.TouchCallBack;
import com.priralin.model.EditPickerInfo;

import java.util.Collections;
import java.util.List;

public class EditPickerAdapter extends RecyclerView.Adapter<EditPickerAdapter.ViewHolder> implements TouchCallBack {
    public Context context;
    public List<EditPickerInfo> pickerInfos;
    /**
     * Optional; every use is null-checked.
     */
    public OnRoomDragFlagClickListener listener;

    public interface OnRoomDragFlagClickListener {
        void onRoomDragFlagClick(RecyclerView.ViewHolder holder);
        void onItemMove(int fromPosition, int toPosition);
    }

    public EditPickerAdapter(Context context, List<EditPickerInfo> pickerInfos) {
        this.context = context;
        this.pickerInfos = pickerInfos;
    }

    @Override
    public int getItemCount() {
        if (pickerInfos == null) return 0;
        return pickerInfos.size();
    }

    @Override
    public void onItemDelete(int position) {
        // Removes from the caller's list, so the index must be valid.
        pickerInfos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The guard also stops a first-six entry from swapping with an isCustom 2 entry at index 6 or
     * beyond. For example, moving an isCustom 2 entry from 7 to 5 is ignored.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //isCustom为2的项不能移到前六位
        if ((pickerInfos.get(fromPosition).getIsCustom() == 2 && toPosition < 6)
                || (pickerInfos.get(toPosition).getIsCustom() == 2 && fromPosition < 6 && toPosition >= 6))
            return;
        Collections.swap(pickerInfos, fromPosition, toPosition);
        if (listener != null)
            listener.onItemMove(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Rebinding the span refreshes the number prefixes. A move from 2 to 5 rebinds rows 2 to
        // 5, four rows.
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
    }

    public void setListener(OnRoomDragFlagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final EditPickerInfo info = pickerInfos.get(position);
        String name = info.getName();
        // Entries with isCustom 2 show the name followed by the models, or the models alone when
        // the name is empty.
        if (info.getIsCustom() >= 1) {
            if (info.getIsCustom() == 2) {
                if (!TextUtils.isEmpty(name)) {
                    name = name + " " + info.getModels();
                } else {
                    name = info.getModels();
                }
            }
            holder.selectView.setVisibility(View.VISIBLE);
            // The selection mark follows the entry, so a recycled row does not show the previous
            // entry's mark.
            holder.selectView.setSelected(info.isSel());
        } else {
            holder.selectView.setVisibility(View.INVISIBLE);
        }
        // The third row, for example, reads "3、" followed by its name.
        holder.nameView.setText((position + 1) + "、" + name);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on non-custom entries are ignored. Otherwise the mark and the entry's sel
                // flag toggle together.
                if (info.getIsCustom() < 1) {
                    return;
                }
                if (holder.selectView.isSelected()) {
                    holder.selectView.setSelected(false);
                    info.setSel(false);
                } else {
                    holder.selectView.setSelected(true);
                    info.setSel(true);
                }
            }
        });
        holder.iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && v.getVisibility() == View.VISIBLE) {
                    if (listener != null) {
                        listener.onRoomDragFlagClick(holder);
                    }
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent means the RecyclerView does not apply the XML root's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.viewstub_modbody, null);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, selectView;
        public RelativeLayout container;
        public ImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.modeNameTv);
            selectView = itemView.findViewById(R.id.modeSelectTv);
            container = itemView.findViewById(R.id.modeLL);
            iconView = itemView.findViewById(R.id.modeIconImg);
        }
    }
}
