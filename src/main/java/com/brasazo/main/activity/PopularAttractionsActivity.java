/*
 * Shows the full list of popular scenic spots in a vertical RecyclerView. onCreateContent builds
 * the list and asks the presenter for spots, and the presenter answers through showHotScenicSpots,
 * which fills the adapter. Tapping an item opens either the VIP purchase page or the spot's own
 * URL, and then this screen closes.
 */
package com.brasazo.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.core.ui.listener.OnItemClickListener;
import lib.base.product.util.AppUtils;
import app.home.ui.view.PopularAttractionsView;
import app.home.ui.presenter.PopularAttractionsPresenter;

import com.app.baseproduct.activity.BaseActivity;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.AreaStreetsCapesB;
import com.brasazo.main.R;
import com.brasazo.main.adapter.HotScenicSpotAdapter;

import java.util.List;

/**
 * 热门景点全部页面
 */
public class PopularAttractionsActivity extends BaseActivity implements PopularAttractionsView {

    public ImageView backButton;
    public TextView titleText;
    public RecyclerView recyclerView;
    public HotScenicSpotAdapter adapter;

    public PopularAttractionsPresenter presenter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_popular_attractions);
        super.onCreateContent(savedInstanceState);
        recyclerView = findViewById(R.id.recy_hot_scenic);
        titleText = findViewById(R.id.tv_title_content);
        backButton = findViewById(R.id.iv_title_back);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        // Vertical and not reversed, so the first spot in the data appears at the top.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new HotScenicSpotAdapter(this);
        recyclerView.setAdapter(adapter);

        // The list arrives later through showHotScenicSpots, which fills the adapter.
        presenter.getHotScenicSpots();
    }

    @Override
    public PopularAttractionsPresenter getPresenter() {
        // The presenter is created on the first call and reused afterwards.
        if (presenter == null) {
            presenter = new PopularAttractionsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showHotScenicSpots(List<AreaStreetsCapesB> spots) {
        // Ignores the data if the adapter has not been created yet.
        if (adapter != null){
            adapter.setData(spots);
        }
    }

    @Override
    public void addViewAction(){
        super.addViewAction();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {

                // Non-VIP users go to the purchase page whichever item they tap; only VIP users
                // get the spot's own URL, so the item is cast to AreaStreetsCapesB only on that
                // branch.
                if (!CardRuntimeData.getInstance().getIsVip()) {//非VIP用户，去购买VIP界面
                    AppUtils.openUrl("url://m/products/index");
                } else {
                    AreaStreetsCapesB capesB = (AreaStreetsCapesB) item;
                    AppUtils.openUrl(capesB.getUrl());
                }
                // The list closes in both cases, so returning from the opened page does not land
                // back here.
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("热门景点");
    }

}
