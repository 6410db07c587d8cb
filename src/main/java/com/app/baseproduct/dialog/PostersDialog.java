/*
 * Builds its content in code. initView creates a vertical, centred LinearLayout, and setImages
 * fills it with one image per item plus a close mark at the bottom. Tapping an image dismisses the
 * dialog, opens the item's url and reports 1 with the item. Tapping the close mark dismisses and
 * reports 0 with null.
 */
package com.app.baseproduct.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseproduct.model.bean.ImageListB;
import com.app.baseproduct.model.protocol.HomePosterP;

import java.util.Collections;
import java.util.List;

import lib.base.product.util.AppUtils;
import lib.common.app.utils.ImageLoader;
import lib.core.ui.listener.OnItemClickListener;

/** 海报弹窗：点图片打开其链接并回调 1，点关闭回调 0 */
public class PostersDialog extends BasicDialog {
    protected LinearLayout content;
    private OnItemClickListener listener;

    public PostersDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // With no layout, BasicDialog skips setContentView and initView supplies the view.
        return 0;
    }

    @Override
    public void initView() {
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        setContentView(content);
    }

    public void setData(HomePosterP poster) {
        // A null poster, or one without a big poster, shows only the close mark.
        setImages(poster == null || poster.getPoster_big() == null ? null : Collections.singletonList(poster.getPoster_big()));
    }

    protected void setImages(List<? extends ImageListB> list) {
        // Cleared first, so calling this again replaces the images rather than appending.
        content.removeAllViews();
        int size = AppUtils.dp2px(getContext(), 260);
        if (list != null) {
            for (ImageListB item : list) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setContentDescription(item.getTitle());
                ImageLoader.loadImage(getContext(), item.getImage_url(), image);
                image.setOnClickListener(v -> {
                    dismiss();
                    AppUtils.openUrl(item.getUrl());
                    if (listener != null) listener.onItemClick(1, item);
                });
                // Width is 260dp. Height matches for a single image and is halved for two or more,
                // so one image is 260x260 and each in a list is 260x130.
                content.addView(image, new LinearLayout.LayoutParams(size, size / (list.size() > 1 ? 2 : 1)));
            }
        }
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextSize(28);
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onItemClick(0, null);
        });
        content.addView(close);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
