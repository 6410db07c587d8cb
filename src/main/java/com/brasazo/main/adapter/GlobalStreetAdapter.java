/*
 * Lists area street-scene entries as ranked rows, each with a name, a "TOPn" badge and up to three
 * preview images, and sends taps either to a fixed products page or to the entry's own URL
 * depending on VIP status. The constructor computes one tile width from the screen width, and the
 * inner holder applies it to all three image views when it is created. Binding stores the row
 * position as a tag on the clickable area, and the adapter itself, as the one shared click
 * listener, reads that tag back to find the entry.
 */
package com.brasazo.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.base.product.util.AppUtils;
import lib.common.app.utils.ImageLoader;
import lib.common.app.utils.ScreenUtils;

import com.app.baseproduct.adapter.BasicRecycleAdapter;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.AreaStreetsCapesB;
import com.app.baseproduct.model.bean.ImageListB;
import com.app.baseproduct.views.CircleImageView;
import com.brasazo.main.R;

import java.util.List;

public class GlobalStreetAdapter extends BasicRecycleAdapter<AreaStreetsCapesB>
        implements View.OnClickListener {

    /**
     * Tile width in pixels: the screen width less 44 dp, split three ways. For a 1080 px screen
     * where 44 dp converts to 132 px, (1080 - 132) / 3 = 316.
     */
    public int itemSize;

    public GlobalStreetAdapter(Context context) {
        super(context);
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(44.0F)) / 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_global_street, parent, false);
        return new GlobalStreetHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GlobalStreetHolder globalStreetHolder = (GlobalStreetHolder) holder;

        AreaStreetsCapesB item = getItem(position);
        globalStreetHolder.getUserName().setText(item.getName());

        // A null list, or one shorter than three, leaves the later slots on the placeholder;
        // entries beyond the third are ignored.
        List<ImageListB> imageList = item.getImage_list();

        // Positions 0 to 2 each get their own badge background, and every later position shares
        // one background, so the drawable depends only on the row index and not on the entry.
        if (position == 0){
            globalStreetHolder.getTagView().setBackgroundResource(R.drawable.img_global_street_top_1);
        }else if (position == 1){
            globalStreetHolder.getTagView().setBackgroundResource(R.drawable.img_global_street_top_2);
        }else if (position ==2 ){
            globalStreetHolder.getTagView().setBackgroundResource(R.drawable.img_global_street_top_3);
        }else {
            globalStreetHolder.getTagView().setBackgroundResource(R.drawable.img_global_street_top_other);
        }

        // The badge text is 1-based: position 0 shows "TOP1", and position 4 shows "TOP5" on the
        // shared background.
        globalStreetHolder.getTagView().setText("TOP" + (position + 1));

        // Each slot loads only when the list has that index, the entry is non-null and its URL is
        // non-empty. Otherwise the slot shows the placeholder.
        ImageLoader.loadImage(context, null, globalStreetHolder.getHometownOne(), R.drawable.img_default_place_holder);
        ImageLoader.loadImage(context, null, globalStreetHolder.getHometownTwo(), R.drawable.img_default_place_holder);
        ImageLoader.loadImage(context, null, globalStreetHolder.getHometownThree(), R.drawable.img_default_place_holder);
        if (imageList != null && imageList.size() >= 1) {
            ImageListB imageOne = imageList.get(0);
            if (imageOne != null) {
                if (!TextUtils.isEmpty(imageOne.getImage_url())) {
                    ImageLoader.loadImage(context, imageOne.getImage_url(),
                            globalStreetHolder.getHometownOne(), R.drawable.img_default_place_holder);
                }
            }
        }

        if (imageList != null && imageList.size() >= 2) {
            ImageListB imageTwo = imageList.get(1);
            if (imageTwo != null) {
                if (!TextUtils.isEmpty(imageTwo.getImage_url())) {
                    ImageLoader.loadImage(context, imageTwo.getImage_url(),
                            globalStreetHolder.getHometownTwo(), R.drawable.img_default_place_holder);
                }
            }
        }

        if (imageList != null && imageList.size() >= 3) {
            ImageListB imageThree = imageList.get(2);
            if (imageThree != null) {
                if (!TextUtils.isEmpty(imageThree.getImage_url())) {
                    ImageLoader.loadImage(context, imageThree.getImage_url(),
                            globalStreetHolder.getHometownThree(), R.drawable.img_default_place_holder);
                }
            }
        }

        // The tag is rewritten on every bind, so a recycled row always carries its current
        // position into onClick.
        globalStreetHolder.getHometownArea().setTag(position);
        globalStreetHolder.getHometownArea().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener instance serves every row, so the id check makes sure only the clickable
        // area acts.
        if (v.getId() == R.id.view_item_hometown){
            // The tag is the Integer boxed at bind time; unboxing it gives the position to look
            // up.
            int position = (int) v.getTag();
            AreaStreetsCapesB item = getItem(position);
            // Without VIP status, the fixed products address opens instead of the entry's URL.
            if (!CardRuntimeData.getInstance().getIsVip()) {
                AppUtils.openUrl("url://m/products/index");
            }else {
                AppUtils.openUrl(item.getUrl());
            }
        }
    }

    /**
     * Non-static so that its constructor can call the adapter's applySize and read itemSize, which
     * the adapter constructor sets before any holder exists.
     */
    public class GlobalStreetHolder extends RecyclerView.ViewHolder {

        private TextView userName;
        private CircleImageView hometownOne;
        private CircleImageView hometownTwo;
        private CircleImageView hometownThree;
        private View hometownArea;
        private TextView tagView;

        public GlobalStreetHolder(View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.circle_user_name);
            hometownOne = itemView.findViewById(R.id.image_hometown_one);
            hometownTwo = itemView.findViewById(R.id.image_hometown_two);
            hometownThree = itemView.findViewById(R.id.image_hometown_three);
            hometownArea = itemView.findViewById(R.id.view_item_hometown);
            tagView = itemView.findViewById(R.id.tv_global_street_tag);
            // Sizing happens once per holder, not on each bind, because every tile has the same
            // size.
            applySize(hometownOne);
            applySize(hometownTwo);
            applySize(hometownThree);

            // The corner radii are likewise set once per holder.
            hometownOne.setRoundRadius(10,10);
            hometownTwo.setRoundRadius(10,10);
            hometownThree.setRoundRadius(10,10);
        }

        public TextView getTagView() {
            return tagView;
        }

        public TextView getUserName() {
            return userName;
        }

        public CircleImageView getHometownOne() {
            return hometownOne;
        }

        public CircleImageView getHometownTwo() {
            return hometownTwo;
        }

        public CircleImageView getHometownThree() {
            return hometownThree;
        }

        public View getHometownArea() {
            return hometownArea;
        }
    }

    /**
     * The cast requires each image view's parent to be a LinearLayout; any other parent type would
     * throw ClassCastException here.
     */
    private void applySize(ImageView imageView){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = itemSize;
        // The height is itemSize scaled by 77/110, multiplied before dividing so integer division
        // keeps the ratio: 316 * 77 / 110 = 24332 / 110 = 221.
        lp.height = itemSize * 77 / 110;
        imageView.setLayoutParams(lp);
    }
}
