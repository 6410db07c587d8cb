/*
 * Lists hometown area entries as rows, each with an avatar, a name, a village, an address and up
 * to three square preview images, and sends taps either to a fixed products page or to the entry's
 * URL depending on VIP status. The constructor fixes one square tile size from the screen width,
 * and the inner holder applies it to the three preview views when it is created. Each bind resets
 * every image to the placeholder before starting loads, and stores the row position as a tag on
 * the click area. The adapter, as the single shared listener, reads that tag back in onClick.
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

public class HometownAdapter extends BasicRecycleAdapter<AreaStreetsCapesB>
        implements View.OnClickListener {

    /**
     * Square tile edge in pixels: the screen width less 80 dp, split three ways. For a 1080 px
     * screen where 80 dp converts to 240 px, (1080 - 240) / 3 = 280.
     */
    public int itemSize;

    public HometownAdapter(Context context) {
        super(context);
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(80.0F)) / 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemt_main_hometown, parent, false);
        return new HometownHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HometownHolder hometownHolder = (HometownHolder) holder;

        AreaStreetsCapesB item = getItem(position);

        // No avatar load is started when the small icon URL is empty: the avatar shows the
        // placeholder, not a recycled row's image.
        ImageLoader.loadImage(context, null, hometownHolder.getAvatar(), R.drawable.img_default_place_holder);
        if (!TextUtils.isEmpty(item.getIcon_small_url())) {
            ImageLoader.loadImage(context, item.getIcon_small_url(),
                    hometownHolder.getAvatar(), R.drawable.img_default_place_holder);
        }

        hometownHolder.getUserName().setText(item.getName());
        // The village text goes into the view held as dress.
        hometownHolder.getDress().setText(item.getVillage());
        hometownHolder.getAddress().setText(item.getAddress());

        // A null list, or one shorter than three, leaves the later slots on the placeholder;
        // entries beyond the third are ignored.
        List<ImageListB> imageList = item.getImage_list();

        // Each slot loads only when the list has that index, the entry is non-null and its URL is
        // non-empty. Otherwise the slot shows the placeholder.
        ImageLoader.loadImage(context, null, hometownHolder.getHometownOne(), R.drawable.img_default_place_holder);
        ImageLoader.loadImage(context, null, hometownHolder.getHometownTwo(), R.drawable.img_default_place_holder);
        ImageLoader.loadImage(context, null, hometownHolder.getHometownThree(), R.drawable.img_default_place_holder);
        if (imageList != null && imageList.size() >= 1) {
            ImageListB imageOne = imageList.get(0);
            if (imageOne != null) {
                if (!TextUtils.isEmpty(imageOne.getImage_url())) {
                    ImageLoader.loadImage(context, imageOne.getImage_url(),
                            hometownHolder.getHometownOne(), R.drawable.img_default_place_holder);
                }
            }
        }

        if (imageList != null && imageList.size() >= 2) {
            ImageListB imageTwo = imageList.get(1);
            if (imageTwo != null) {
                if (!TextUtils.isEmpty(imageTwo.getImage_url())) {
                    ImageLoader.loadImage(context, imageTwo.getImage_url(),
                            hometownHolder.getHometownTwo(), R.drawable.img_default_place_holder);
                }
            }
        }

        if (imageList != null && imageList.size() >= 3) {
            ImageListB imageThree = imageList.get(2);
            if (imageThree != null) {
                if (!TextUtils.isEmpty(imageThree.getImage_url())) {
                    ImageLoader.loadImage(context, imageThree.getImage_url(),
                            hometownHolder.getHometownThree(), R.drawable.img_default_place_holder);
                }
            }
        }

        // The tag is rewritten on every bind, so a recycled row carries its current position.
        hometownHolder.getClickArea().setTag(position);
        hometownHolder.getClickArea().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row, so the id check limits the action to the click area.
        if (v.getId() == R.id.view_item_hometown) {
            // The tag is the Integer stored at bind time; unboxing it gives the entry's position.
            int position = (int) v.getTag();
            AreaStreetsCapesB item = getItem(position);
            // Users without VIP status get the fixed products address; the entry's URL is read
            // only in the VIP branch.
            if (!CardRuntimeData.getInstance().getIsVip()) {
                AppUtils.openUrl("url://m/products/index");
            }else {
                AppUtils.openUrl(item.getUrl());
            }
        }

    }

    /**
     * Non-static so that its constructor can call applySize and read itemSize, which is set in the
     * adapter constructor before any holder is made.
     */
    public class HometownHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView userName;
        private TextView dress;
        private TextView address;
        private CircleImageView hometownOne;
        private CircleImageView hometownTwo;
        private CircleImageView hometownThree;
        private View clickArea;

        public HometownHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.circle_user_av);
            userName = itemView.findViewById(R.id.circle_user_name);
            dress = itemView.findViewById(R.id.circle_user_dress);
            hometownOne = itemView.findViewById(R.id.image_hometown_one);
            hometownTwo = itemView.findViewById(R.id.image_hometown_two);
            hometownThree = itemView.findViewById(R.id.image_hometown_three);
            address = itemView.findViewById(R.id.txt_specific_address);
            // Every row click is handled through this view alone, matched by its id in onClick.
            clickArea = itemView.findViewById(R.id.view_item_hometown);

            // Sized once per holder, because all preview tiles share the same edge.
            applySize(hometownOne);
            applySize(hometownTwo);
            applySize(hometownThree);

            // The corner radii are set once per holder, as holders are reused.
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

        public TextView getDress() {
            return dress;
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

        public View getClickArea() {
            return clickArea;
        }
    }

    /**
     * Width and height are set to the same itemSize, so the tiles are square. The cast requires
     * each preview view's parent to be a LinearLayout; any other parent type would throw
     * ClassCastException.
     */
    private void applySize(ImageView imageView) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;
        imageView.setLayoutParams(lp);
    }
}
