/*
 * Displays free VR entries as square image tiles, each with a title and a star rating, and opens
 * the entry's URL when a tile is tapped. The tile edge is computed once in the constructor from
 * the screen width and is reapplied to the image view on every bind, so recycled holders keep the
 * same size. Each bind first resets the image to the placeholder and starts a real load only when
 * the entry has an image URL.
 */
package com.brasazo.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import lib.base.product.util.AppUtils;
import lib.common.app.utils.ImageLoader;
import lib.common.app.utils.ScreenUtils;

import com.app.baseproduct.adapter.BasicRecycleAdapter;
import com.app.baseproduct.model.bean.StreetsCapeB;
import com.app.baseproduct.views.CircleImageView;
import com.brasazo.main.R;

public class FreeVRAdapter extends BasicRecycleAdapter<StreetsCapeB> {

    /**
     * Edge length in pixels shared by every tile: the screen width less 60 dp, split into two
     * equal parts. For a 1080 px screen where 60 dp converts to 180 px, (1080 - 180) / 2 = 450.
     */
    public final int itemSize;

    public FreeVRAdapter(Context context) {
        super(context);
        itemSize = (ScreenUtils.getScreenWidth() - AppUtils.dp2px(context,60.0F)) / 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_free_vr, parent, false);
        return new FreeVRHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FreeVRHolder freeVRHolder = (FreeVRHolder) holder;
        // Width and height are both forced to itemSize, overriding whatever the layout file
        // declares for the image.
        applyItemSize(freeVRHolder.getImage());

        final StreetsCapeB item = getItem(position);
        freeVRHolder.getNameView().setText(item.getTitle());
        // The rating bar takes the entry's star value as it is.
        freeVRHolder.getRatingBar().setRating(item.getStar());
        // With an empty URL no load is started, and the placeholder shows.
        ImageLoader.loadImage(context, null, freeVRHolder.getImage(), R.drawable.img_default_place_holder);
        if (!TextUtils.isEmpty(item.getImage_url())) {
            ImageLoader.loadImage(context, item.getImage_url(),
                    freeVRHolder.getImage(), R.drawable.img_default_place_holder);
        }

        freeVRHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the entry captured at bind time; how it is opened is left to
                // AppUtils.openUrl.
                AppUtils.openUrl(item.getUrl());
            }
        });
    }

    /**
     * Mutates the view's existing layout params in place, so the view must already have params, as
     * it does after inflation into a parent. setLayoutParams is called again so that the new size
     * takes effect.
     */
    private void applyItemSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = layoutParams.width = itemSize;
        view.setLayoutParams(layoutParams);
    }

    public static class FreeVRHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private AppCompatRatingBar ratingBar;
        private CircleImageView image;

        public FreeVRHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_free_vr_name);
            ratingBar = itemView.findViewById(R.id.rating_bar_free_vr);
            image = itemView.findViewById(R.id.iv_free_vr_img);
            // The corner radius is set once per holder, since holders are reused across binds.
            image.setRoundRadius(12,12);
        }

        public TextView getNameView() {
            return nameView;
        }

        public AppCompatRatingBar getRatingBar() {
            return ratingBar;
        }

        public CircleImageView getImage() {
            return image;
        }

    }
}
