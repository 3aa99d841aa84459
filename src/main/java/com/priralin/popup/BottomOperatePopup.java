/*
 * Bottom sheet offering two save targets, each reporting the user's choice through an XPopup
 * select listener after the sheet closes itself. Button labels are set from localized text when
 * the content is created. The photo button reports 1 and the file button reports 2, both with an
 * empty string as text.
 */
package com.priralin.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priralin.R;
import com.priralin.utils.StrUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * <p>
 * 底部功能popup,
 * 保存到图片区域/保存到文件
 * </p>
 */
public class BottomOperatePopup extends BottomPopupView {
    /**
     * May be null: each click checks it before calling, so the sheet still closes when no listener
     * is given.
     */
    public OnSelectListener selectListener;


    public BottomOperatePopup(@NonNull Context context, OnSelectListener selectListener) {
        super(context);
        this.selectListener = selectListener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.layout_popup_report;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TextView saveToPhotos = findViewById(R.id.item_popup_photo);
        TextView saveToFile = findViewById(R.id.item_popup_file);
        TextView cancel = findViewById(R.id.item_popupwindows_cancel);

        // Labels are set in code from localized strings, while the cancel row keeps the text from
        // its layout.
        saveToPhotos.setText(StrUtils.getLocalText(R.string.save_to_photos));
        saveToFile.setText(StrUtils.getLocalText(R.string.save_to_file));
        saveToPhotos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing comes first, so the caller's save runs while the sheet is already
                // closing; this button passes index 1, the file button passes 2.
                dismiss();
                if (selectListener!=null){
                    selectListener.onSelect(1,"");
                }
            }
        });

        saveToFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (selectListener!=null){
                    selectListener.onSelect(2,"");
                }
            }
        });

    }


}
