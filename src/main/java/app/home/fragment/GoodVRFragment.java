/*
 * Builds a RecyclerView from the layout, gives it a vertical list and an adapter, and fills the
 * adapter when the first page of popular VR streetscapes arrives.
 */
package app.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BaseFragment;
import lib.base.presenter.Presenter;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;

import com.app.baseproduct.model.protocol.StreetsCapesP;
import com.brasazo.main.R;
import com.brasazo.main.adapter.GoodVRAdapter;

/** 世界街景：热门 VR 街景列表，点击打开街景详情 */
public class GoodVRFragment extends BaseFragment {
    public GoodVRAdapter adapter;

    @Override
    public Presenter createPresenter() {
        // No presenter is created; the data comes straight from ApiManager.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cast to RecyclerView, so the layout must have one at its root.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_good_vr, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GoodVRAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Registers the root with the base fragment before the request is sent.
        setRootView(recyclerView);
        // Fetches one page of 20; the list never loads more.
        ApiManager.getInstance().getPopularVR(1, 20, new DataCallback<StreetsCapesP>() {
            @Override
            public void dataCallback(StreetsCapesP data) {
                // Only a successful response replaces the adapter's data; otherwise the list stays
                // as it was.
                if (data != null && data.isErrorNone()) adapter.setData(data.getStreetscapes());
            }
        });
        return recyclerView;
    }
}
