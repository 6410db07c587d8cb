/*
 * Minimal BasicDialog subclass with a layout id of 0 and a view setup that does nothing.
 */
package com.brasazo.main.dialog;

import android.content.Context;

import com.app.baseproduct.dialog.BasicDialog;

public class MainDialog extends BasicDialog {

    public MainDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }
}
