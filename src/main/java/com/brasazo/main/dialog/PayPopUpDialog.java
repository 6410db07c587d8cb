/*
 * Dialog with one clickable pay area. Taps go to the registered listener along with the dialog
 * itself, so the listener can dismiss it. The constructor inflates the layout, binds the click
 * handler, and lets back presses or outside touches cancel the dialog.
 */
package com.brasazo.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brasazo.main.R;

public class PayPopUpDialog extends Dialog implements View.OnClickListener {

    public View payLayout;
    public OnPayClickListener listener;

    public PayPopUpDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_pay_pop_up);
        bindViews();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(final OnPayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_image_pay) {
            if (listener != null) {
                listener.onPayClicked(this);
            }
        }
    }


    public interface OnPayClickListener {
        /**
         * 点击支付区域
         *
         * @param dialog
         */
        void onPayClicked(Dialog dialog);
    }

    /**
     * 绑定事件
     */
    private void bindViews() {
        // Runs from the constructor after setContentView, because findViewById needs the inflated
        // layout. Without a listener set, taps are ignored.
        payLayout = findViewById(R.id.ll_image_pay);
        payLayout.setOnClickListener(this);
    }
}
