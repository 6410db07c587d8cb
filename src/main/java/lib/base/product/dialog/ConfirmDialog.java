/*
 * Shows an AlertDialog with an optional title and message and cancel/confirm buttons; clicks are
 * forwarded to a ConfirmListener together with the dialog itself. onCreate restyles any button
 * given empty text so that it still appears as a solid coloured block with a minimum size. The
 * listener is read at click time, so it can be set at any point before the dialog is clicked.
 */
package lib.base.product.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brasazo.main.R;

import lib.common.app.utils.ScreenUtils;

/** A title, a message and two buttons (cancel, confirm) reported to a ConfirmListener. */
public class ConfirmDialog extends AlertDialog {
    public ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /** The buttons show the texts given; an empty one shows as a plain solid shape (see onCreate). */
    public ConfirmDialog(Context context, boolean cancelable, String title, String content, String cancelText, String confirmText) {
        super(context);
        setCancelable(cancelable);
        // An empty title or message is not set at all, so the alert leaves that area out.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            setMessage(content);
        }
        setButton(BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener the click does nothing beyond what the alert itself does.
                if (listener != null) {
                    listener.onCancel(ConfirmDialog.this);
                }
            }
        });
        setButton(BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm(ConfirmDialog.this);
                }
            }
        });
    }

    /** A button with empty text still shows and works: grey for cancel, the main colour for confirm. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The alert builds its buttons inside super.onCreate, so getButton must come after that
        // call.
        super.onCreate(savedInstanceState);
        showPlain(getButton(BUTTON_NEGATIVE), R.color.gray_888DA1);
        showPlain(getButton(BUTTON_POSITIVE), R.color.mainColor);
    }

    private void showPlain(Button button, int color) {
        if (!TextUtils.isEmpty(button.getText())) {
            return;
        }
        // The plain shape is a flat fill taken from the colour resource.
        button.setBackground(new ColorDrawable(getContext().getColor(color)));
        // a MaterialButton's text-button tint would paint the shape transparent
        button.setBackgroundTintList(null);
        // Without text the button would collapse to its padding, so a minimum size of 64 by 36 dp
        // is set.
        button.setMinWidth(ScreenUtils.dp2px(64));
        button.setMinHeight(ScreenUtils.dp2px(36));
        // The alert hides a button without text, and its button bar when no button has text.
        for (View v = button; v.getId() != android.R.id.content; v = (View) v.getParent()) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
