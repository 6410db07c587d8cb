package lib.base.product.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/** A title, a message and two buttons (cancel, confirm) reported to a ConfirmListener. */
public class ConfirmDialog extends AlertDialog {
    public ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /** Empty button texts fall back to the system's cancel and OK labels. */
    public ConfirmDialog(Context context, boolean cancelable, String title, String content, String cancelText, String confirmText) {
        super(context);
        setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            setMessage(content);
        }
        setButton(BUTTON_NEGATIVE, TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel(ConfirmDialog.this);
                }
            }
        });
        setButton(BUTTON_POSITIVE, TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm(ConfirmDialog.this);
                }
            }
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
