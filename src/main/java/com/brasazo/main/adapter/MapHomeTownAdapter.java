/*
 * Binds hometown place entries into list rows. Each row shows an icon, a name, a village, an
 * address and up to three preview photos. RecyclerView calls onCreateViewHolder to inflate a row
 * and wrap its views in HometownHolder, then calls onBindViewHolder to fill that row from
 * getItem(position). Binding stores the row position as a tag on the clickable container. The
 * adapter is the one click listener for all rows: it reads that tag back to pick the item and
 * opens a URL whose target depends on the VIP flag.
 */
package com.brasazo.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.base.product.util.AppUtils;
import lib.common.app.utils.ImageLoader;

import com.app.baseproduct.adapter.BasicRecycleAdapter;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.AreaStreetsCapesB;
import com.app.baseproduct.model.bean.ImageListB;
import com.app.baseproduct.views.CircleImageView;
import com.brasazo.main.R;

import java.util.List;

/**
 * A single adapter instance serves as the click listener for every row, so onClick cannot capture
 * an item and must recover it from the clicked view's tag.
 */
public class MapHomeTownAdapter extends BasicRecycleAdapter<AreaStreetsCapesB> implements View.OnClickListener {

    public MapHomeTownAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HometownHolder hometownHolder = (HometownHolder) holder;
        AreaStreetsCapesB item = getItem(position);
        // Holders are recycled, so the icon is reset to the placeholder first. Without this, a row
        // whose item has no icon URL would keep the previous item's icon.
        ImageLoader.loadImage(context, null, hometownHolder.getAvatar(), R.drawable.img_default_place_holder);
        if (!TextUtils.isEmpty(item.getIcon_small_url())) {
            ImageLoader.loadImage(context, item.getIcon_small_url(),
                    hometownHolder.getAvatar(), R.drawable.img_default_place_holder);
        }
        hometownHolder.getUserName().setText(item.getName());
        hometownHolder.getUserDress().setText(item.getVillage());
        hometownHolder.getAddress().setText(item.getAddress());

        // Fills up to three preview slots from the image list. A shorter list fills only the
        // leading slots, and entries past the third are ignored. A null entry or an empty URL
        // leaves that slot on the placeholder.
        ImageLoader.loadImage(context, null, hometownHolder.getHometownOne(), R.drawable.img_default_place_holder);
        ImageLoader.loadImage(context, null, hometownHolder.getHometownTwo(), R.drawable.img_default_place_holder);
        ImageLoader.loadImage(context, null, hometownHolder.getHometownThree(), R.drawable.img_default_place_holder);
        List<ImageListB> imageList = item.getImage_list();
        if (imageList != null && imageList.size() >= 1) {
            ImageListB imageListB = imageList.get(0);
            if (imageListB != null && !TextUtils.isEmpty(imageListB.getImage_url())) {
                ImageLoader.loadImage(context, imageListB.getImage_url(),
                        hometownHolder.getHometownOne(), R.drawable.img_default_place_holder);
            }
        }
        if (imageList != null && imageList.size() >= 2) {
            ImageListB imageListB = imageList.get(1);
            if (imageListB != null && !TextUtils.isEmpty(imageListB.getImage_url())) {
                ImageLoader.loadImage(context, imageListB.getImage_url(),
                        hometownHolder.getHometownTwo(), R.drawable.img_default_place_holder);
            }
        }
        if (imageList != null && imageList.size() >= 3) {
            ImageListB imageListB = imageList.get(2);
            if (imageListB != null && !TextUtils.isEmpty(imageListB.getImage_url())) {
                ImageLoader.loadImage(context, imageListB.getImage_url(),
                        hometownHolder.getHometownThree(), R.drawable.img_default_place_holder);
            }
        }
        // The tag is rewritten on every bind, so after recycling it names the row now shown.
        // onClick relies on it holding an Integer.
        hometownHolder.getHometownItem().setTag(position);
        hometownHolder.getHometownItem().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_item_hometown) {
            // The position tag stored during bind is unboxed back to an int to fetch the item.
            // Clicks on any other view id fall through and do nothing.
            AreaStreetsCapesB item = getItem((int) v.getTag());
            // VIP users are sent to the item's own URL. Everyone else is sent to a fixed in-app
            // products URL, whatever item they tapped.
            if (CardRuntimeData.getInstance().getIsVip()) {
                AppUtils.openUrl(item.getUrl());
            } else {
                AppUtils.openUrl("url://m/products/index");
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_map_hometown, parent, false);

        return new HometownHolder(view);
    }

    /**
     * Looks up each row view once, when the holder is created, so binding does not repeat
     * findViewById. It also gives the three preview images a round radius of 10, 10; no radius is
     * set here for the avatar.
     */
    public class HometownHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView userName;
        public TextView userDress;
        public CircleImageView hometownOne;
        public CircleImageView hometownTwo;
        public CircleImageView hometownThree;
        public TextView address;
        public View hometownItem;

        public HometownHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.circle_user_av);
            userName = itemView.findViewById(R.id.circle_user_name);
            userDress = itemView.findViewById(R.id.circle_user_dress);
            hometownOne = itemView.findViewById(R.id.image_hometown_one);
            hometownTwo = itemView.findViewById(R.id.image_hometown_two);
            hometownThree = itemView.findViewById(R.id.image_hometown_three);
            address = itemView.findViewById(R.id.txt_specific_address);
            hometownItem = itemView.findViewById(R.id.view_item_hometown);

            hometownOne.setRoundRadius(10, 10);
            hometownTwo.setRoundRadius(10, 10);
            hometownThree.setRoundRadius(10, 10);
        }

        public CircleImageView getAvatar() {
            return avatar;
        }

        public TextView getUserName() {
            return userName;
        }

        public TextView getUserDress() {
            return userDress;
        }

        public TextView getAddress() {
            return address;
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

        public View getHometownItem() {
            return hometownItem;
        }
    }
}
