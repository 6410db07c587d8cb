/*
 * Shows a street-scene detail page. onCreateContent builds the views and a two-column grid, reads
 * a CoordinateForm from the launch parameters and asks the presenter to load the detail for its
 * id. The loaded detail comes back through onDetailLoaded, which fills the name, description and
 * background image and passes the scenery images to the grid adapter. The back icon closes the
 * page.
 */
package com.brasazo.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.app.utils.ImageLoader;
import lib.main.app.presenter.StreetScapePresenter;
import lib.main.app.view.StreetScapeView;

import com.app.baseproduct.activity.BaseActivity;
import com.app.baseproduct.form.CoordinateForm;
import com.app.baseproduct.model.protocol.HandpickDetailP;
import com.brasazo.main.R;
import com.brasazo.main.adapter.VRDetailAdapter;

public class StreetScapeActivity extends BaseActivity implements StreetScapeView, View.OnClickListener {

    public RecyclerView recyclerView;
    public VRDetailAdapter adapter;
    public TextView nameView;
    public ImageView backButton;
    public ImageView backgroundImage;
    public TextView titleContent;
    public TextView descView;

    public CoordinateForm coordinateForm;

    public StreetScapePresenter presenter;

    @Override
    public StreetScapePresenter getPresenter() {
        if(presenter == null){
            presenter = new StreetScapePresenter(this);
        }
        return presenter;
    }


    @Override
    public void onDetailLoaded(HandpickDetailP detail){
        showDetail(detail);

        // A null image list leaves the adapter's current data untouched.
        if(detail.getScenery_images() != null){
            adapter.setData(detail.getScenery_images());
        }
    }



    @Override
    public void onLoadEmpty() {
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }




    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_street_scape);
        recyclerView = findViewById(R.id.rv_street_scape);
        // Two columns, vertical scrolling, not reversed.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VRDetailAdapter(this);
        // initViews must run before any detail arrives, because showDetail writes into the views
        // it looks up.
        initViews();

        setupBaseViews();

        recyclerView.setAdapter(adapter);

        // Without a CoordinateForm no id is set and nothing is loaded, so the page stays empty.
        coordinateForm = (CoordinateForm) getParam();
        if(coordinateForm != null){

            // The id must be set before loadDetail, which requests the detail for it; presenter
            // must already have been created through getPresenter.
            presenter.setId(coordinateForm.getId());
            setTitle(coordinateForm.getTitle());

            presenter.loadDetail(true);
        }

    }


    @Override
    public void requestDataFinish() {

        super.requestDataFinish();
    }


    private void initViews(){
        nameView = findViewById(R.id.tv_vr_detail_name);
        descView = findViewById(R.id.tv_vr_detail_desc);
        backButton = findViewById(R.id.iv_title_back);
        titleContent = findViewById(R.id.tv_title_content);
        backgroundImage = findViewById(R.id.image_vr_detail_bg);

        backButton.setOnClickListener(this);
    }


    public void showDetail(HandpickDetailP detail) {
        nameView.setText(detail.getTitle());
        descView.setText(detail.getDescribe());
        // With no background URL, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(detail.getBackground_url())) {
            ImageLoader.loadImage(this, detail.getBackground_url(), backgroundImage);
        }
    }


    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_title_back){
            finish();

        }
    }


}
