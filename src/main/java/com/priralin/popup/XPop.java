/*
 * Static helpers that build XPopup dialogs with shared defaults: each one is destroyed on dismiss,
 * and each sets its navigation-bar option. The toast helpers and the bottom confirm sheet are
 * shown before they return. The confirm, dark-confirm and tip helpers return a built popup and
 * leave show() to the caller. Where no text or listener is given, button labels default to fixed
 * English words and callbacks default to empty ones.
 */
package com.priralin.popup;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.util.XPopupUtils;

public class XPop {

    public static BasePopupView showToast(Context context, String msg) {
        return new XPopup.Builder(context).isDestroyOnDismiss(true).hasNavigationBar(false).asCustom(new ToastPopupView(context, msg)).show();
    }

    /**
     * The width goes to popupWidth, in place of the popup's default width.
     */
    public static BasePopupView showToast(Context context, String msg, int width) {
        return new XPopup.Builder(context).isDestroyOnDismiss(true).hasNavigationBar(false).popupWidth(width).asCustom(new ToastPopupView(context, msg)).show();
    }



    /**
     * 使用默认取消监听器的便捷方法
     */
    public static BasePopupView showConfirm(Context context, String title, String msg, OnConfirmListener confirmListener) {
        // An empty cancel listener is passed, so cancel only closes the dialog.
        return showConfirm(context, title, msg, confirmListener, new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
    }

    public static BasePopupView showConfirm(Context context, String msg) {
        // Delegates with an empty title, then reaches the five-argument overload through the
        // title-and-message one, which supplies no-op listeners.
        return showConfirm(context, "", msg);
    }

    public static BasePopupView showTip(Context context, String msg) {
        return showTip(context, "", msg, null);
    }

    /**
     * Binds the view to a dark-theme builder at two thirds of the app width, so 720 px gives 480.
     * The view is not shown here, so the caller must call show().
     */
    public static ConfirmPopupView showDarkConfirm(Context context, String msg, OnConfirmListener confirmListener) {
        ConfirmPopupView popupView = new ConfirmPopupView(context, 0);
        popupView.setTitleContent("", msg, null);
        popupView.setCancelText("No");
        popupView.setConfirmText("Yes");
        popupView.setListener(confirmListener, new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        // Cancel stays visible, labelled with the fixed text No beside Yes.
        popupView.isHideCancel = false;
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .hasNavigationBar(true).isDarkTheme(true).popupWidth(XPopupUtils.getAppWidth(context) * 2 / 3)
                .asCustom(popupView);

        return popupView;
    }

    public static BasePopupView showConfirm(Context context, String title, String msg) {
        return showConfirm(context, title, msg, new OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
    }

    public static BasePopupView showTip(Context context, String title, String msg, OnConfirmListener confirmListener) {
        // Only the confirm button shows, labelled OK. showTip(context, msg) passes null as the
        // listener here.
        ConfirmPopupView popupView = new ConfirmPopupView(context, 0).setConfirmText("OK").setTitleContent(title, msg, "").setListener(confirmListener, null);
        popupView.isHideCancel = true;

        // Returns the view from asCustom without showing it, so the caller must call show().
        return new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .hasNavigationBar(true)
                .asCustom(popupView);
    }

    /** 先显示取消 再显示确认 */
    public static BasePopupView showConfirm(Context context, String title, String msg, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        // The false argument keeps the cancel button, and the button texts are fixed as NO and
        // YES.
        return new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .hasNavigationBar(true)
                .asConfirm(title, msg,"NO", "YES", confirmListener, cancelListener, false, 0);
    }


    /**
     * This overload takes confirm text before cancel text, while asConfirm takes cancel text
     * first; the call swaps them into place.
     */
    public static BasePopupView showConfirm(Context context, String title, CharSequence msg, String confirmText, OnConfirmListener confirmListener, String cancelText, OnCancelListener cancelListener) {
        return new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .hasNavigationBar(true)
                .asConfirm(title, msg, cancelText, confirmText, confirmListener, cancelListener, false, 0);
    }

    /** 固定了取消方式为隐藏,只显示确认按钮 */
    public static BasePopupView showConfirm(Context context, String title, String msg, String confirmText) {
        return new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .hasNavigationBar(true)
                .asConfirm(title, msg, "", confirmText,
                        null, null, true, 0);
    }

    /** 底部显示确认选择 */
    public static BasePopupView showConfirmSetting(Context context, String msg, OnConfirmListener confirmListener) {
        // Already visible when returned, unlike the confirm helpers, so the caller gets a shown
        // sheet.
        PermissionPopup popupView = new PermissionPopup(context, msg, confirmListener);
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .hasNavigationBar(true)
                .asCustom(popupView)
                .show();

        return popupView;
    }
}
