/*
 * Lists scenic spots, each with a rounded icon, a name, a distance and a description, and forwards
 * a tap on a row's click area to the listener from BasicRecycleAdapter. The row position is stored
 * as a tag at bind time, and the adapter itself, as the shared click listener, reads that tag back
 * to find the entry.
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

import lib.common.app.utils.ImageLoader;

import com.app.baseproduct.adapter.BasicRecycleAdapter;
import com.app.baseproduct.model.bean.AreaStreetsCapesB;
import com.brasazo.main.R;

public class HotScenicSpotAdapter extends BasicRecycleAdapter<AreaStreetsCapesB> implements View.OnClickListener {


    public HotScenicSpotAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemt_hot_scenic, parent, false);
        return new HotScenicSpotHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AreaStreetsCapesB item = getItem(position);
        HotScenicSpotHolder spotHolder = (HotScenicSpotHolder) holder;

        // With an empty icon URL no load is started, and the placeholder shows.
        ImageLoader.loadImage(context, null, spotHolder.image, R.drawable.img_default_place_holder);
        if (!TextUtils.isEmpty(item.getIcon_small_url())) {

            // The rounded variant, with corner argument 11, replaces the plain placeholder load
            // only when a URL exists.
            ImageLoader.loadRoundedImage(context, item.getIcon_small_url(),
                    spotHolder.image, R.drawable.img_default_place_holder, 11);
        }
        spotHolder.nameView.setText(item.getName());
        // The distance is shown exactly as the entry provides it, with no formatting here.
        spotHolder.distanceView.setText(item.getDistance());
        spotHolder.describeView.setText(item.getDes());
        // The view is retagged on every bind, so a recycled row reports its current position.
        spotHolder.clickArea.setTag(position);
        spotHolder.clickArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_hot_scenic) {
            int position = (int) v.getTag();
            AreaStreetsCapesB item = getItem(position);
            if (listener != null) {
                // The first argument is always 0, not the row position, so a receiver must
                // identify the spot from the item itself; with no listener set, the tap is
                // ignored.
                listener.onItemClick(0, item);
            }
        }
    }

    /**
     * Exposes its views as public fields, which onBindViewHolder writes to directly.
     */
    public class HotScenicSpotHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nameView;
        public TextView distanceView;
        public TextView describeView;
        public View clickArea;

        public HotScenicSpotHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_hot_scenic_av);
            nameView = itemView.findViewById(R.id.hot_scenic_name);
            distanceView = itemView.findViewById(R.id.hot_scenic_distance);
            describeView = itemView.findViewById(R.id.hot_scenic_describe);
            clickArea = itemView.findViewById(R.id.view_hot_scenic);
        }

    }

}
