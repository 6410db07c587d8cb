/*
 * Shows scenery images in cards whose width is half the screen after a 32 dp allowance and whose
 * height keeps a 160:105 ratio. The width is computed once in the constructor and applied to every
 * row during binding. Each card shows a title and an image. A tap opens the item's URL for VIP
 * users, or a fixed products URL for everyone else.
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
import lib.common.app.utils.ScreenUtils;

import com.app.baseproduct.adapter.BasicRecycleAdapter;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.SceneryImageB;
import com.app.baseproduct.views.CircleImageView;
import com.brasazo.main.R;

public class VRDetailAdapter extends BasicRecycleAdapter<SceneryImageB> {
    /**
     * Pixel width shared by every card, fixed for the adapter's lifetime. For example, on a 1080
     * px screen where 32 dp comes to 96 px, the width is (1080 - 96) / 2 = 492.
     */
    public final int itemWidth;

    public VRDetailAdapter(Context context) {
        super(context);

        itemWidth = (ScreenUtils.getScreenWidth() - AppUtils.dp2px(context, 32.0F)) / 2;
    }

    /**
     * Height is derived from the width at 105/160 using integer division, so a width of 492 gives
     * 51660 / 160 = 322 after truncation. The layout params must already exist. That holds for
     * views inflated with a parent, as onCreateViewHolder does.
     */
    private void adjustItemSize(View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = params.width * 105 / 160;
        itemView.setLayoutParams(params);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_layout_vr_detail, parent, false);
        return new VRDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VRDetailHolder detailHolder = (VRDetailHolder) holder;
        final SceneryImageB item = getItem(position);
        detailHolder.getTitle().setText(item.getTitle());
        // Size is applied on each bind rather than at creation. Every row gets the same size,
        // because itemWidth never changes.
        adjustItemSize(detailHolder.itemView);
        ImageLoader.loadImage(context, null, detailHolder.getImage(), R.drawable.img_default_place_holder);
        if (!TextUtils.isEmpty(item.getImage_url())) {
            ImageLoader.loadImage(context, item.getImage_url(),
                    detailHolder.getImage(), R.drawable.img_default_place_holder);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP flag is read at tap time, not at bind time, so a change in status
                // applies to rows already on screen.
                if (CardRuntimeData.getInstance().getIsVip()) {
                    AppUtils.openUrl(item.getUrl());
                } else {
                    AppUtils.openUrl("url://m/products/index");
                }
            }
        });
    }

    public class VRDetailHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CircleImageView image;

        public VRDetailHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_free_vr_name);
            image = itemView.findViewById(R.id.iv_free_vr_img);
            // Only the image gets a radius of 12, 12. The title is left as inflated.
            image.setRoundRadius(12, 12);
        }

        public TextView getTitle() {
            return title;
        }

        public CircleImageView getImage() {
            return image;
        }
    }
}
