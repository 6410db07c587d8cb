/*
 * Applies the dialog style, sets the layout only when getLayoutId is non-zero, then calls
 * initView, all inside the constructor.
 */
package com.app.baseproduct.dialog;

import android.app.Dialog;
import android.content.Context;

import com.app.baseproduct.R;

/** Dialog with a layout (getLayoutId, 0 for none) whose views are bound in initView. */
public abstract class BasicDialog extends Dialog {

    public BasicDialog(Context context) {
        super(context, R.style.dialog);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Runs before any subclass field initializer, and such an initializer would overwrite a
        // value set here.
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
