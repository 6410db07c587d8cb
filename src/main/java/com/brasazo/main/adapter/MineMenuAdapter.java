/*
 * Shows a menu list whose rows each have a title and an icon and open the item's URL when tapped.
 * onCreateViewHolder inflates a row into MineMenuHolder, and onBindViewHolder fills it from
 * getItem(position).
 */
package com.brasazo.main.adapter;

import android.content.Context;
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
import com.app.baseproduct.model.bean.MenuB;
import com.brasazo.main.R;

public class MineMenuAdapter extends BasicRecycleAdapter<MenuB> {

    public MineMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MineMenuHolder mineMenuHolder = (MineMenuHolder) holder;
        MenuB item = getItem(position);
        mineMenuHolder.getTitle().setText(item.getTitle());
        // This overload is called without a placeholder drawable id, unlike the image loads in the
        // other adapters here.
        ImageLoader.loadImage(context, item.getIcon(), mineMenuHolder.getIcon());
        // A new listener is attached on every bind and replaces the one from the previous bind. It
        // captures this bind's item, so a recycled row opens the URL of the item it now shows,
        // with no position tag needed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl(item.getUrl());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_mine_menu, parent, false);
        return new MineMenuHolder(view);
    }

    /**
     * Declared static, so the holder keeps no reference to the enclosing adapter.
     */
    public static class MineMenuHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public MineMenuHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_mine_menu_name);
            icon = itemView.findViewById(R.id.iv_mine_menu);
        }

        public TextView getTitle() {
            return title;
        }

        public ImageView getIcon() {
            return icon;
        }
    }
}
