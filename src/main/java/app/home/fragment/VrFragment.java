/*
 * Hosts a two-tab pager of VR page fragments with custom tab views. It handles the small-poster
 * and big-poster dialogs the same way the profile screen does. onViewCreated fills the titles and
 * page fragments once, builds a fresh adapter on the child fragment manager and links the tabs to
 * the pager. It then replaces each tab with a custom view and restyles labels as the selection
 * changes. Finally it asks the presenter for poster data, which comes back through showPoster.
 */
package app.home.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import app.fragment.BaseFragment;
import lib.base.presenter.Presenter;
import app.ui.pager.TabPagerAdapter;
import app.home.ui.presenter.VrPresenter;
import app.home.ui.view.VrView;

import com.app.baseproduct.dialog.NewUserDialog;
import com.app.baseproduct.dialog.PostersDialog;
import com.app.baseproduct.model.bean.PosterB;
import com.app.baseproduct.model.protocol.HomePosterP;
import com.app.baseproduct.views.PosterView;
import com.google.android.material.tabs.TabLayout;
import com.brasazo.main.R;

import java.util.ArrayList;
import java.util.List;

public class VrFragment extends BaseFragment implements VrView {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Titles and page fragments are instance fields, so they outlive a destroyed view. Title i
     * labels fragment i.
     */
    public List<String> titles = new ArrayList<>();
    public List<BaseFragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    public PosterView posterView;

    public VrPresenter presenter;
    public View rootView;

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private View createTabView(int position) {
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.item_find_goods_label, null);
        TextView tv = tab.findViewById(R.id.tv_tab_find_label);
        TextView tv_vr_recommend_tag=tab.findViewById(R.id.tv_vr_recommend_tag);
        // A position outside the title list returns the inflated view without text or styling.
        if (titles != null && position < titles.size()) {
            tv.setText(titles.get(position));
            viewPager.setCurrentItem(0);
            if (position==0) {
                // setTextSize with a bare number uses sp, the same unit the selection listener
                // sets explicitly, so the first tab matches later selections.
                tv.setTextSize(16);
                tv.setTextColor(Color.parseColor("#00C0FE"));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_vr_recommend_tag.setVisibility(View.INVISIBLE);
            }else{
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.gray_888DA1));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_vr_recommend_tag.setVisibility(View.VISIBLE);
            }
        }
        return tab;
    }

    @Override
    public Presenter createPresenter() {
        if (null == presenter) {
            presenter = new VrPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_vr, container, false);
        }
        tabLayout = rootView.findViewById(R.id.tab_layout_vr);
        viewPager = rootView.findViewById(R.id.view_pager_vr);

        posterView = rootView.findViewById(R.id.poster_view);
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view keeps the pages and titles it had, and its cached tab layout drops the
        // former tab listener.
        if (titles.isEmpty()) {
            titles.add("VR\u666f\u533a");
            titles.add("\u4e16\u754c\u8857\u666f");
            fragments.add(new FreeVRFragment());
            fragments.add(new GoodVRFragment());
        }
        tabLayout.clearOnTabSelectedListeners();

        // A new adapter is built on every view creation, over the same fragment and title lists.
        pagerAdapter=new TabPagerAdapter(getChildFragmentManager(),fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With two titles the limit is 2, which keeps both pages alive instead of destroying the
        // one that is off screen.
        viewPager.setOffscreenPageLimit(titles.size());
        // Linking the pager recreates the tabs from the adapter's titles, so the custom views must
        // be set after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabItem = createTabView(i);
                tab.setCustomView(tabItem);
            }
        }

        tabLayout.addOnTabSelectedListener((new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager on the tapped tab, then applies the selected label style that
                // createTabView gave position 0.
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getCustomView()!=null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_find_label);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(Color.parseColor("#00C0FE"));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected style: 14sp, gray, normal weight.
                if (tab.getCustomView()!=null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_find_label);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTextColor(getResources().getColor(R.color.gray_888DA1));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        }));

        // The poster request is made after the tabs are built, and its result is handled in
        // showPoster.
        presenter.getPoster();
    }


    @Override
    public void showPoster(HomePosterP homePosterP) {
        // Skips the update once the host activity is gone or finishing, because both dialogs
        // attach to it.
        if (null == homePosterP || null == hostActivity || hostActivity.isFinishing()) {
            return;
        }
        PosterB posterB = homePosterP.getPoster_small();
        if (null != posterB) {
            posterView.setVisibility(View.VISIBLE);

            posterView.setData(posterB);
        }else {
            posterView.setVisibility(View.GONE);
        }
        if (null == homePosterP.getPoster_big()) {
            return;
        }
        // A non-empty collection list in the big poster opens NewUserDialog. Otherwise
        // PostersDialog receives the whole response.
        if (homePosterP.getPoster_big().getCollection_list() != null && homePosterP.getPoster_big().getCollection_list().size() > 0) {
            NewUserDialog newUserDialog = new NewUserDialog(hostActivity);
            newUserDialog.setData(homePosterP.getPoster_big().getCollection_list());
            newUserDialog.show();
        } else {
            PostersDialog postersDialog = new PostersDialog(hostActivity);
            postersDialog.setData(homePosterP);
            postersDialog.show();
        }
    }
}
