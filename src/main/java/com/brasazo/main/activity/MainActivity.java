/*
 * Hosts four tab fragments (map, popular, VR, mine) in one content container and switches between
 * them when a tab view is clicked, when an in-app broadcast carries a tab number, or when search
 * data is pending on resume. Every switch goes through selectTab, which updates the selected state
 * of the tab views and hands the chosen fragment to showFragment. Fragments are created lazily and
 * tagged with their simple class name, so onCreateContent can recover them after recreation. The
 * activity also forwards permission results and refresh calls to the map fragment, opens a launch
 * URL once on resume, and exits on a second back press within two seconds.
 */
package com.brasazo.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.base.product.util.AppUtils;
import lib.base.core.LocationHelper;
import app.home.fragment.MapFragment;
import app.home.fragment.MineFragment;
import app.home.fragment.PopularAttractionsFragment;
import app.home.fragment.VrFragment;

import com.app.baseproduct.activity.BaseActivity;
import com.app.baseproduct.form.BaseForm;
import com.app.baseproduct.model.CardRuntimeData;
import com.brasazo.main.R;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 首页tab
     */
    public static final int TAB_MAP = 0;

    /**
     * 热门tab
     */
    public static final int TAB_HOT = 1;

    /**
     * VR tab
     */
    public static final int TAB_VR = 2;

    /**
     * 我的tab
     */
    public static final int TAB_MINE = 3;


    /**
     * mapTab also marks that the layout has been inflated; selectTab checks it before touching any
     * of the four tab views.
     */
    public TextView mapTab;
    public TextView hotTab;
    public TextView vrTab;
    public TextView mineTab;

    /**
     * Each fragment stays null until its tab is first chosen or it is recovered by tag from the
     * fragment manager; once set it is reused on every later switch.
     */
    public MapFragment mapFragment;
    public PopularAttractionsFragment hotFragment;
    public VrFragment vrFragment;
    public MineFragment mineFragment;

    /**
     * 启动参数
     */
    public BaseForm form;

    /**
     * Both are kept so onDestroy unregisters the same receiver instance from the same manager.
     */
    public LocalBroadcastManager broadcastManager;
    public TabReceiver tabReceiver;

    /**
     * Registered in onCreateContent through LocalBroadcastManager, so it only gets broadcasts sent
     * inside this app, and unregistered in onDestroy.
     */
    public class TabReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any other action is ignored here, even though the filter registers only this one.
            if (!TextUtils.equals("action.app.current.tab", intent.getAction())) {
                return;
            }

            // The tab number travels in the form's type, and a broadcast without a "param" extra
            // does nothing; for example, a form with type 2 selects the VR tab.
            BaseForm form = (BaseForm) intent.getSerializableExtra("param");
            if (form != null) {
                MainActivity.switchTab(MainActivity.this, form.getType());
            }
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_main);
        mapTab = findViewById(R.id.tv_tab_map);
        hotTab = findViewById(R.id.tv_tab_hot);
        vrTab = findViewById(R.id.tv_tab_vr);
        mineTab = findViewById(R.id.tv_tab_mine);

        // The launch form is kept only until the first onResume, which opens its URL and then
        // clears it.
        form = (BaseForm) getParam();
        // After a recreation the tab fragments come back from the saved state.
        FragmentManager manager = getSupportFragmentManager();
        // These tags must match the ones showFragment passes to add; otherwise the lookups return
        // null, selectTab creates new fragments and a recreated activity ends up with duplicates.
        mapFragment = (MapFragment) manager.findFragmentByTag(MapFragment.class.getSimpleName());
        hotFragment = (PopularAttractionsFragment) manager.findFragmentByTag(PopularAttractionsFragment.class.getSimpleName());
        vrFragment = (VrFragment) manager.findFragmentByTag(VrFragment.class.getSimpleName());
        mineFragment = (MineFragment) manager.findFragmentByTag(MineFragment.class.getSimpleName());
        broadcastManager = LocalBroadcastManager.getInstance(this);
        tabReceiver = new TabReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.app.current.tab");
        // This registration pairs with the unregister call in onDestroy.
        broadcastManager.registerReceiver(tabReceiver, intentFilter);
    }

    /**
     * 主动选中某个tab
     */
    public static void switchTab(MainActivity activity, int selected) {
        // TabReceiver uses this static entry point, which delegates to the private selectTab so
        // outside callers pass through the same guards.
        activity.selectTab(selected);
    }

    /**
     * 切换tab的时候更新tab的状态
     */
    private void selectTab(int selected) {
        // Returns before the views exist or once the activity is ending, so no tab state or
        // fragment transaction is touched then.
        if (mapTab == null || isFinishing() || isDestroyed()) {
            return;
        }

        // All four tabs are cleared first so that exactly one ends up selected; an unknown number
        // leaves none selected and the shown fragment unchanged.
        mapTab.setSelected(false);
        vrTab.setSelected(false);
        hotTab.setSelected(false);
        mineTab.setSelected(false);

        switch (selected) {
            case TAB_HOT:
                hotTab.setSelected(true);
                if (hotFragment == null) {
                    hotFragment = new PopularAttractionsFragment();
                }
                showFragment(hotFragment);
                break;
            case TAB_VR:
                vrTab.setSelected(true);
                if (vrFragment == null) {
                    vrFragment = new VrFragment();
                }
                showFragment(vrFragment);
                break;
            case TAB_MINE:
                mineTab.setSelected(true);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                showFragment(mineFragment);
                break;
            case TAB_MAP:
                mapTab.setSelected(true);
                if (mapFragment == null) {
                    mapFragment = new MapFragment();
                }
                showFragment(mapFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void addViewAction(){
        super.addViewAction();
        mapTab.setOnClickListener(this);
        vrTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        mapTab.setSelected(true);
        // Starts on the map tab, which also creates the map fragment and adds it to the container.
        selectTab(TAB_MAP);
    }


    /**
     * 主要用于APP内部更新地图内容
     */
    @Override
    public void refreshMapFragment(){
        // Skips the refresh when the map fragment was never created or is not attached to this
        // activity.
        if (isDestroyed() || isFinishing() || mapFragment == null || !mapFragment.isAdded()){
            return;
        }
        mapFragment.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_map:
                selectTab(TAB_MAP);
                break;
            case R.id.tv_tab_hot:
                selectTab(TAB_HOT);
                break;
            case R.id.tv_tab_vr:
                selectTab(TAB_VR);
                break;
            case R.id.tv_tab_mine:
                selectTab(TAB_MINE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is consumed here; other keys and actions go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Double-press exit. Because lastBackPressTime starts at 0, the first press always
            // exceeds 2000 ms and shows the toast. For example, a press at 10,000 ms stores
            // 10,000; a second press at 11,500 ms (1,500 ms later) releases the location helper,
            // finishes the ad activities and closes this activity, while a second press at 12,500
            // ms would only show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                LocationHelper.getInstance().release();
                CardRuntimeData.getInstance().finishAdActivityAll();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 第一次按下退出按钮， 将毫秒赋给此变量
    public long lastBackPressTime = 0;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result only to an attached map fragment; the other tabs get no permission
        // results from here.
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume(){
        //有搜索数据时切回地图页面
        if (CardRuntimeData.getInstance().getSearchDate() != null) {
            // Runs before super.onResume, so the map tab is already chosen when the resume
            // completes.
            selectTab(TAB_MAP);
        }
        super.onResume();
        if(form != null){
            if(!TextUtils.isEmpty(form.getUrl())){ //直接跳转
                AppUtils.openUrl(form.getUrl());
            }
            // Cleared so that later resumes, such as returning from the opened page, do not open
            // the URL again.
            form = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no tab broadcast reaches an activity that is
        // being torn down.
        broadcastManager.unregisterReceiver(tabReceiver);
        super.onDestroy();
    }

    /**
     * 显示Fragment
     */
    private void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Hides every visible fragment the manager holds, including fragments not created by
        // selectTab, so only the target remains shown.
        for (Fragment temp : getSupportFragmentManager().getFragments()) {
            if (!temp.isHidden()) {
                transaction.hide(temp);
            }
        }

        // A fragment counts as present if it is already added or the manager holds one under its
        // class-name tag; otherwise it is added to the content layout under that tag, which
        // onCreateContent later uses to recover it.
        if (fragment.isAdded() || manager.findFragmentByTag(fragment.getClass().getSimpleName()) != null) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.layout_content_view, fragment, fragment.getClass().getSimpleName());
        }

        // Commits while allowing state loss, so a switch after state is saved does not throw, then
        // executes at once so isAdded is already true on the next switch; nothing is committed
        // once the activity is finishing.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }

    }


}
