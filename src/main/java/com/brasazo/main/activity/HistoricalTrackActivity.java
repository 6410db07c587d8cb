/*
 * Screen for picking a place. It shows local recent searches and three server lists, searches by
 * the typed words, and returns the chosen place. onCreateContent binds every RecyclerView through
 * list, which also makes this activity the click listener for each list. The keyboard's search
 * action runs search, which swaps the home content for the result list. A click on any item goes
 * to onItemClick, which saves the place to the history, stores it in CardRuntimeData and closes
 * the screen.
 */
package com.brasazo.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseproduct.activity.BaseActivity;
import com.app.baseproduct.adapter.BasicRecycleAdapter;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.SearchDate;
import com.app.baseproduct.model.dao.DaoManager;
import com.app.baseproduct.model.protocol.AreaStreetsCapesP;
import com.app.baseproduct.model.protocol.SearchP;
import com.brasazo.main.R;
import com.brasazo.main.adapter.FlexSearchAdapter;
import com.brasazo.main.adapter.GlobalStreetAdapter;
import com.brasazo.main.adapter.HometownAdapter;
import com.brasazo.main.adapter.SearchContentAdapter;

import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;
import lib.core.ui.listener.OnItemClickListener;

/**
 * 看家乡 / 搜索地点：最近搜索、猜你想去、搜索结果、家乡、全球街景排行；选中地点后记入最近搜索，交给地图并关闭
 */
public class HistoricalTrackActivity extends BaseActivity implements OnItemClickListener {
    public EditText searchEdit;
    public View homeView;
    public RecyclerView contentRecycler;
    public FlexSearchAdapter historyAdapter, guessAdapter;
    public SearchContentAdapter contentAdapter;
    public HometownAdapter hometownAdapter;
    public GlobalStreetAdapter globalStreetAdapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_historical_track);
        setTitle("看家乡");
        setupBaseViews();
        searchEdit = findViewById(R.id.et_search);
        homeView = findViewById(R.id.view_search_home);
        contentRecycler = findViewById(R.id.rv_search_content);
        // The history and guess lists run horizontally; the results, hometowns and global streets
        // run vertically.
        historyAdapter = list(R.id.rv_search_history, new FlexSearchAdapter(this), true);
        guessAdapter = list(R.id.rv_search_guess, new FlexSearchAdapter(this), true);
        contentAdapter = list(R.id.rv_search_content, new SearchContentAdapter(this), false);
        hometownAdapter = list(R.id.rv_hometown, new HometownAdapter(this), false);
        globalStreetAdapter = list(R.id.rv_global_street, new GlobalStreetAdapter(this), false);
        // Read synchronously from the local database: at most ten places, most recent first.
        historyAdapter.setData(DaoManager.Instance().getSearchHistory(10));
        // The guess, hometown and street requests run independently. A failed or error response
        // leaves that list as it was, with no message.
        ApiManager.getInstance().getGuessPlaces(new DataCallback<SearchP>() {
            @Override
            public void dataCallback(SearchP data) {
                if (data != null && data.isErrorNone()) guessAdapter.setData(data.getPlaces());
            }
        });
        ApiManager.getInstance().getHometowns(1, 10, new DataCallback<AreaStreetsCapesP>() {
            @Override
            public void dataCallback(AreaStreetsCapesP data) {
                if (data != null && data.isErrorNone()) hometownAdapter.setData(data.getHometowns());
            }
        });
        ApiManager.getInstance().getGlobalStreets(1, 10, new DataCallback<AreaStreetsCapesP>() {
            @Override
            public void dataCallback(AreaStreetsCapesP data) {
                if (data != null && data.isErrorNone()) globalStreetAdapter.setData(data.getStreets());
            }
        });
    }

    @Override
    public void addViewAction() {
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false so the keyboard handles them; the search action is
            // consumed.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            // Trimming makes input of only spaces count as empty.
            search(v.getText().toString().trim());
            return true;
        });
    }

    /** 空词回到首页内容，否则显示服务器的搜索结果 */
    public void search(final String words) {
        // Empty words show the home view and skip the request, so submitting "  " returns to the
        // home lists.
        boolean empty = words.isEmpty();
        homeView.setVisibility(empty ? View.VISIBLE : View.GONE);
        contentRecycler.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) return;
        ApiManager.getInstance().search(words, new DataCallback<SearchP>() {
            @Override
            public void dataCallback(SearchP data) {
                // Shows one toast per failure kind: no response, the server's error reason, or no
                // places found.
                if (data == null) showToast("网络异常，请稍后重试");
                else if (!data.isErrorNone()) showToast(data.getError_reason());
                else if (data.getPlaces() == null || data.getPlaces().isEmpty()) showToast("没有找到相关地点");
                // The list is replaced even on failure, and a null response sets it to null.
                contentAdapter.setData(data == null ? null : data.getPlaces());
            }
        });
    }

    @Override
    public void onItemClick(int position, Object data) {
        SearchDate place = (SearchDate) data;
        // Saving the same name and address again moves that place to the top of the history the
        // next time it is read.
        DaoManager.Instance().saveSearch(place);
        CardRuntimeData.getInstance().setSearchDate(place);
        finish();
    }

    private <A extends BasicRecycleAdapter<?>> A list(int id, A adapter, boolean horizontal) {
        RecyclerView recycler = findViewById(id);
        recycler.setLayoutManager(new LinearLayoutManager(this, horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
        // Nested scrolling is turned off so this list does not take scroll gestures itself.
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        return adapter;
    }
}
