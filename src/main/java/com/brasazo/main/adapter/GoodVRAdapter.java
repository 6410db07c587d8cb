/*
 * Shows popular VR entries as rows with a title, a popularity label and the entry's first image,
 * and opens the street-scene screen for an entry when its row is tapped. The tap builds a
 * CoordinateForm carrying the entry's id and title and hands it, with the StreetScapeActivity
 * class, to the LocationHelper singleton, which starts that screen. Each bind resets the image to
 * the placeholder before loading, so a recycled row never keeps another entry's picture.
 */
package com.brasazo.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.app.utils.ImageLoader;
import lib.base.core.LocationHelper;

import com.app.baseproduct.adapter.BasicRecycleAdapter;
import com.app.baseproduct.form.CoordinateForm;
import com.app.baseproduct.model.bean.StreetsCapeB;
import com.app.baseproduct.views.CircleImageView;
import com.brasazo.main.R;
import com.brasazo.main.activity.StreetScapeActivity;

import java.util.List;

public class GoodVRAdapter extends BasicRecycleAdapter<StreetsCapeB> {


    public GoodVRAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_good_vr, parent, false);
        return new GoodVRHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        GoodVRHolder goodVRHolder = (GoodVRHolder) holder;
        final StreetsCapeB item = getItem(position);
        goodVRHolder.getNameView().setText(item.getTitle());
        // The popularity label is shown after a fixed text prefix.
        goodVRHolder.getPeopleNum().setText("热度：" + item.getLabel());
        // Here the image list holds plain URL strings, not image objects, so the first element is
        // passed straight to the loader.
        List<String> imageList = item.getImage_list();

        // Only the first image is used. With a null or empty list no load is started, and the
        // placeholder shows.
        ImageLoader.loadImage(context, null, goodVRHolder.getImage(), R.drawable.img_default_place_holder);
        if (imageList != null && imageList.size() > 0) {
            ImageLoader.loadImage(context, imageList.get(0),
                    goodVRHolder.getImage(), R.drawable.img_default_place_holder);
        }

        goodVRHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new form is built on each tap from the entry captured at bind time, so only
                // the id and title reach the next screen.
                CoordinateForm coordinateForm = new CoordinateForm();
                coordinateForm.setId(item.getId());
                coordinateForm.setTitle(item.getTitle());
                LocationHelper.getInstance().startActivity(StreetScapeActivity.class, coordinateForm);

            }
        });
    }

    /**
     * Looks up its three views once, so each bind only sets content.
     */
    public static class GoodVRHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private CircleImageView image;
        private TextView peopleNum;

        public GoodVRHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_free_vr_name);
            image = itemView.findViewById(R.id.iv_free_vr_img);
            peopleNum = itemView.findViewById(R.id.tv_free_vr_item_people_num);
            // The corner radius is set once per holder, since holders are reused across binds.
            image.setRoundRadius(12,12);
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getPeopleNum() {
            return peopleNum;
        }

        public CircleImageView getImage() {
            return image;
        }
    }
}
