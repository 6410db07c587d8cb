/*
 * Shows a vertical list of hot scenic spots under a fixed title, with the back button hidden.
 * onCreateView inflates the cached root once, hands it to the base class and offsets the title by
 * the status bar height. onActivityCreated then binds the list, asks the presenter for spots and
 * installs the click rule. The presenter returns the spots through showHotScenicSpots, which
 * replaces the adapter data. Tapping a spot sends non-members to the products route and members to
 * the spot's own URL.
 */
package app.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BaseFragment;
import lib.core.ui.listener.OnItemClickListener;
import lib.base.product.util.AppUtils;
import lib.base.presenter.Presenter;
import app.home.ui.presenter.PopularAttractionsPresenter;
import app.home.ui.view.PopularAttractionsView;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.AreaStreetsCapesB;
import com.brasazo.main.R;
import com.brasazo.main.adapter.HotScenicSpotAdapter;

import java.util.List;

/**
 * 热门景点
 */
public class PopularAttractionsFragment extends BaseFragment implements PopularAttractionsView {
    public PopularAttractionsPresenter presenter;
    public View rootView;
    public TextView titleTextView;

    public RecyclerView recyclerView;
    public HotScenicSpotAdapter adapter;
    public ImageView backImageView;

    @Override
    public void setTitleMargin(View titleView) {
        if(null == getContext()){
            return;
        }
        int statusBarHeight= AppUtils.getStatusBarHeight(getContext());
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,AppUtils.dp2px(getContext(),1));
        layoutParams.setMargins(0,statusBarHeight ,0,0);
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    public void showHotScenicSpots(List<AreaStreetsCapesB> list) {
        // Results arriving before onActivityCreated has created the adapter are dropped.
        if(null!=adapter){
            adapter.setData(list);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public Presenter createPresenter() {
        if(null==presenter){
            presenter=new PopularAttractionsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These lookups rely on rootView from onCreateView, which runs before this callback in the
        // lifecycle.
        recyclerView=rootView.findViewById(R.id.recy_hot_scenic);
        titleTextView=rootView.findViewById(R.id.tv_title_content);
        backImageView=rootView.findViewById(R.id.iv_title_back);

        backImageView.setVisibility(View.GONE);
        titleTextView.setText("热门景点");

        LinearLayoutManager layoutManager =new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new HotScenicSpotAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The request goes out before the click listener is attached. Only a tap can trigger the
        // listener, so the order does not matter.
        presenter.getHotScenicSpots();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Object item) {
                if (!CardRuntimeData.getInstance().getIsVip()) { // 非会员
                    AppUtils.openUrl("url://m/products/index");
                }else{
                    // The cast assumes the adapter's items are AreaStreetsCapesB, the same type
                    // that showHotScenicSpots supplies.
                    AppUtils.openUrl(((AreaStreetsCapesB)item).getUrl());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(null==rootView){
            rootView=inflater.inflate(R.layout.fragment_popular_attractions,container,false);
        }
        // Because rootView is cached, a recreated view reuses the same tree and applies the title
        // margin to it again.
        setRootView(rootView);
        setTitleMargin(rootView.findViewById(R.id.view_layout_title));
        return rootView;
    }
}
