/*
 * Fills a list of image cards, each with a picture and a title, and opens the card's URL on tap.
 * Binding tags the outer view with the position and sets the adapter as its click listener.
 * onClick reads the tag to find the item and opens its URL with no VIP or other check.
 */
package com.brasazo.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.base.product.util.AppUtils;
import lib.common.app.utils.ImageLoader;

import com.app.baseproduct.adapter.BasicRecycleAdapter;
import com.app.baseproduct.model.bean.ImageListB;
import com.brasazo.main.R;

public class SlidingAdapter extends BasicRecycleAdapter<ImageListB> implements View.OnClickListener {

    public SlidingAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SlidingHolder slidingHolder = (SlidingHolder) holder;
        // Rewritten on each bind, so a recycled card opens the item it currently shows.
        slidingHolder.getViewAll().setTag(position);
        slidingHolder.getViewAll().setOnClickListener(this);
        ImageListB item = getItem(position);
        // The image load only runs when a URL is present; otherwise the placeholder shows. The
        // title below is set either way.
        ImageLoader.loadImage(context, null, slidingHolder.getImage(), R.drawable.img_default_place_holder);
        if (!TextUtils.isEmpty(item.getImage_url())) {
            // Unlike the placeholder call above, the real image goes through the rounded loader
            // with a radius argument of 10 and the flags as given.
            ImageLoader.loadRoundedImage(context, item.getImage_url(),
                    slidingHolder.getImage(), R.drawable.img_default_place_holder,
                    10, true, true, false, false);
        }
        slidingHolder.getTitle().setText(item.getTitle());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_all) {
            // Casting the tag back to int requires that bind has already run for this view and
            // stored an Integer.
            int position = (int) v.getTag();
            ImageListB item = getItem(position);
            AppUtils.openUrl(item.getUrl());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_main_map_sliding, parent, false);
        return new SlidingHolder(view);
    }

    public class SlidingHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public View viewAll;

        public SlidingHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_map_sliding);
            title = itemView.findViewById(R.id.txt_map_sliding);
            viewAll = itemView.findViewById(R.id.view_all);
        }

        public View getViewAll() {
            return viewAll;
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getTitle() {
            return title;
        }
    }
}
