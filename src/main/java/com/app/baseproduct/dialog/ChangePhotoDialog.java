/*
 * Shows the layout's album, camera and cancel buttons full width at the bottom of the screen, with
 * the remaining button hidden. Picking album or camera dismisses the dialog and reports 1 or 2 to
 * the item listener. The cancel button and the back key both cancel it instead, which reaches the
 * host's onPictureMenuCancel.
 */
package com.app.baseproduct.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.app.baseproduct.R;

import lib.core.iview.IPictureMenuView;
import lib.core.ui.listener.OnItemClickListener;

/** Take-picture menu: item 1 is the album, 2 the camera; cancelling tells a host that is an IPictureMenuView. */
public class ChangePhotoDialog extends BasicDialog implements View.OnClickListener {
    private OnItemClickListener listener;

    public ChangePhotoDialog(final Context context) {
        super(context);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only cancel() triggers this; the dismiss() after a pick does not, so the host
                // hears either an item or a cancel, never both.
                if (context instanceof IPictureMenuView) {
                    ((IPictureMenuView) context).onPictureMenuCancel();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.camera_pop_menu_normal;
    }

    @Override
    public void initView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.btn_camera_pop_normal).setVisibility(View.GONE);
        findViewById(R.id.btn_camera_pop_album).setOnClickListener(this);
        findViewById(R.id.btn_camera_pop_camera).setOnClickListener(this);
        findViewById(R.id.btn_camera_pop_cancel).setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_camera_pop_cancel) {
            cancel();
            return;
        }
        dismiss();
        if (listener != null) {
            // Any clicked view other than the album button maps to 2, and the item argument is
            // always null.
            listener.onItemClick(v.getId() == R.id.btn_camera_pop_album ? 1 : 2, null);
        }
    }
}
