/*
 * Shows one PosterB as a 72 dp square image and opens its url when tapped. setData stores the
 * poster and loads its image, setLeft pins the view to one side of its parent, and onClick reads
 * the stored poster.
 */
package com.app.baseproduct.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.app.baseproduct.model.bean.PosterB;

import lib.base.product.util.AppUtils;
import lib.common.app.utils.ImageLoader;

/** A small floating poster: shows a PosterB's image; a tap opens its url. */
public class PosterView extends FrameLayout implements View.OnClickListener {
    public ImageView imageView;
    public PosterB poster;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 72 dp is converted to pixels for a square image view. FIT_CENTER keeps the whole picture
        // visible inside it.
        int size = AppUtils.dp2px(context, 72);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(size, size));
        setOnClickListener(this);
    }

    public void setData(PosterB poster) {
        this.poster = poster;
        // A null poster clears the stored poster, so taps do nothing, but the old image stays on
        // screen.
        if (poster != null) {
            ImageLoader.loadImage(getContext(), poster.getImage_url(), imageView, R.drawable.img_default_place_holder);
        }
    }

    /** Places the poster at the left (true) or right (false) edge of a FrameLayout parent. */
    public void setLeft(boolean left) {
        // Layout params exist only once the view is in a parent, so call this after adding it. If
        // the parent's params are not FrameLayout ones, nothing changes.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = (left ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL;
            setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (poster != null && poster.getUrl() != null) {
            AppUtils.openUrl(poster.getUrl());
        }
    }
}
