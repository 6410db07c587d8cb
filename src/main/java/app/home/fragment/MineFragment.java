/*
 * Runs the user's profile screen: login label, avatar, membership banner and expiry text, a menu
 * list, a small poster with an optional big-poster dialog, and a native ad slot. On view creation
 * it sizes the banner, wires the menu list and asks the presenter for menu, ad config and poster.
 * The presenter answers through the MineView callbacks showMenu, showAdConfig, showPoster and
 * showUserInfo. User info is requested again on every resume and each time the fragment is
 * unhidden. Clicks on the login label or avatar open login only when logged out, and the banner
 * opens the products route only for non-members.
 */
package app.home.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.core.listener.NativeAdListener;
import lib.base.product.api.ApiManager;
import app.fragment.BaseFragment;
import lib.base.product.util.AppUtils;
import app.base.core.util.DateUtils;
import lib.common.app.utils.ImageLoader;
import lib.common.app.utils.ScreenUtils;
import lib.base.util.LogConfig;
import lib.core.callback.DataCallback;
import lib.base.presenter.Presenter;
import app.home.ui.presenter.MinePresenter;
import app.home.ui.view.MineView;
import b.b.d.b.b_2;
import b.b.d.b.q;

import com.anythink.nativead.api.ATNativeAdView;
import com.app.baseproduct.dialog.NewUserDialog;
import com.app.baseproduct.dialog.PostersDialog;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.ADConfigB;
import com.app.baseproduct.model.bean.PosterB;
import com.app.baseproduct.model.bean.ReportB;
import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.protocol.HomePosterP;
import com.app.baseproduct.model.protocol.MenuP;
import com.app.baseproduct.views.PosterView;
import com.app.model.protocol.GeneralResultP;
import com.brasazo.main.R;
import com.brasazo.main.activity.LoginSelectActivity;
import com.brasazo.main.adapter.MineMenuAdapter;
import com.ttad.main.util.ATNativeAdManager;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements MineView, View.OnClickListener {
    public TextView loginTextView;
    public TextView vipExpireTextView;
    public ImageView avatarImageView;
    public ImageView memberBannerImageView;
    public RecyclerView menuRecyclerView;
    public MineMenuAdapter menuAdapter;
    public PosterView posterView;


    // 广告相关
    public FrameLayout adContainer;
    /**
     * Native ad slot size in dp. loadNativeAd converts both values to pixels with dp2px before
     * handing them to the ad manager.
     */
    private static final int AD_WIDTH_DP=300;
    private static final int AD_HEIGHT_DP=227;
    
    /**
     * Only createPresenter assigns this field in this class. onViewCreated calls it without a null
     * check, so it must be set before the view is created.
     */
    public MinePresenter presenter;
    /**
     * Kept across view recreation, so onCreateView inflates the layout only once and later calls
     * return the same tree.
     */
    public View rootView;
    @Override
    public void initListener() {
        super.initListener();
        // All three views route to onClick below, which branches on the view id.
        loginTextView.setOnClickListener(this);
        avatarImageView.setOnClickListener(this);
        memberBannerImageView.setOnClickListener(this);
    }

    @Override
    public Presenter createPresenter() {
        if(null == presenter){
            presenter=new MinePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The login label and the avatar share one case, and both do nothing once the user is
            // logged in.
            case R.id.tv_mine_login://登录模块
            case R.id.iv_mine_user_icon:
                if (!AppUtils.isLogin()) {
                    openActivity(LoginSelectActivity.class);
                }
                break;
            case R.id.iv_mine_member_banner:
                // Membership is read from the shared runtime singleton, not from the user object
                // shown in showUserInfo.
                if (!CardRuntimeData.getInstance().getIsVip()) {
                    AppUtils.openUrl("url://m/products/index");
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if  (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container,false);
        }

        // The lookups run on every call, including when rootView was reused, so the fields always
        // point into the tree that is returned.
        loginTextView = rootView.findViewById(R.id.tv_mine_login);
        avatarImageView = rootView.findViewById(R.id.iv_mine_user_icon);
        memberBannerImageView = rootView.findViewById(R.id.iv_mine_member_banner);
        menuRecyclerView = rootView.findViewById(R.id.rv_mine_menu_list);
        vipExpireTextView = rootView.findViewById(R.id.tv_mine_vip_expire_at_time);
        // 广告相关
        adContainer=rootView.findViewById(R.id.view_native_ad);


        posterView = rootView.findViewById(R.id.poster_view);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with show and hide get no onResume call, so unhiding is a second
        // trigger for refreshing user info. The null check covers calls made before
        // createPresenter.
        if (!hidden && presenter!=null) {
            presenter.getUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.getUserInfo();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 调整banner的大小，根据真实比例
        adjustBannerSize();

        // The adapter is created here rather than in onCreateView, so showMenu drops any menu that
        // arrives before this point.
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        menuAdapter = new MineMenuAdapter(getContext());
        menuRecyclerView.setAdapter(menuAdapter);

        // The three requests are independent, and each result comes back through its own show
        // method.
        presenter.getMenuList();
        presenter.getAdConfig();
        presenter.getPoster();
    }

    @Override
    public void showMenu(MenuP menuP) {
        // A null banner view means the views are not bound yet, so the result is dropped.
        if (memberBannerImageView == null) {
            return;
        }
        // An empty or missing menu list leaves the adapter's previous rows in place.
        if (menuAdapter != null && !AppUtils.isEmpty(menuP.getMenu_config())) {
            menuAdapter.setData(menuP.getMenu_config());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void showUserInfo(UserB userB) {
        if (memberBannerImageView == null || getActivity() == null) {
            return;
        }

        // A non-empty member image URL shows and loads the banner. An empty one removes the banner
        // from the layout.
        if (!TextUtils.isEmpty(userB.getMember())) {
            memberBannerImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), userB.getMember(), memberBannerImageView);
        } else {
            memberBannerImageView.setVisibility(View.GONE);
        }

        ImageLoader.loadImage(getContext(), userB.getAvatar_small_url(), avatarImageView);

        // 用户登录
        if (AppUtils.isLogin()) {
            // When the user is logged in but has no mobile number, the label keeps whatever text
            // it last showed.
            if (!TextUtils.isEmpty(userB.getMobile())) {
                loginTextView.setText(userB.getMobile());
            }
        } else {
            loginTextView.setText("点此登录");
        }

        if (CardRuntimeData.getInstance().getIsVip()) { // 设置会员的文字提示
            vipExpireTextView.setVisibility(View.VISIBLE);
            // A permanent flag of 1 wins over any expiry. Otherwise a positive expiry value is
            // formatted. Zero or less leaves the text unchanged while the view stays visible.
            if (userB.getPermanent_member() == 1) {
                vipExpireTextView.setText("永久会员");
            } else {
                if (userB.getVip_expire_at() > 0) {
                    vipExpireTextView.setText("会员有效期：" + DateUtils.formatDate(userB.getVip_expire_at()));
                }
            }
        } else {
            vipExpireTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPoster(HomePosterP homePosterP) {
        // Skips the update once the host activity is gone or finishing, because the dialogs below
        // need a live window.
        if (null == homePosterP || null == hostActivity || hostActivity.isFinishing ()) {
            return;
        }
        // The small poster drives the inline PosterView, and a missing small poster hides it.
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
        // A big poster with a non-empty collection list opens NewUserDialog with that list. A big
        // poster with an empty list opens PostersDialog with the whole response.
        if (homePosterP.getPoster_big().getCollection_list() != null && homePosterP.getPoster_big().getCollection_list().size() > 0) {
            NewUserDialog newUserDialog = new NewUserDialog(getContext());
            newUserDialog.setData(homePosterP.getPoster_big().getCollection_list());
            newUserDialog.show();
        } else {
            PostersDialog postersDialog = new PostersDialog(hostActivity);
            postersDialog.setData(homePosterP);
            postersDialog.show();
        }
    }

    @Override
    public void showAdConfig(ADConfigB adConfigB) {
        // The ad info string from the config decides whether a native ad is loaded at all.
        loadNativeAd(adConfigB.getMy_ad_info());
    }


    /**
     * Loads a native ad into adContainer when adInfo is non-empty, and otherwise hides the
     * container. In debug builds a toast shows the ad info.
     */
    private void loadNativeAd(String adInfo) {
        if (!TextUtils.isEmpty(adInfo)) {
            if (LogConfig.debug) {
                Toast.makeText(context, "原生广告：" + adInfo, Toast.LENGTH_LONG).show();
            }
            // Each call creates its own manager. The listener captures adInfo, so every report
            // sent for this ad names the same ad info under the "native_express_ad" type.
            ATNativeAdManager atNativeAdManager=new ATNativeAdManager(context);
            // The container is not made visible here. It becomes visible only when an impression
            // or a video end is reported.
            atNativeAdManager.loadAd(adInfo, adContainer, AppUtils.dp2px(context, AD_WIDTH_DP), AppUtils.dp2px(context, AD_HEIGHT_DP));
            atNativeAdManager.setNativeAdListener(new NativeAdListener() {
                @Override
                public void onAdVideoStart(ATNativeAdView aTNativeAdView) {
                    LogConfig.log("jt", "onAdVideoStart");
                    ApiManager.getInstance().reportAdVideoStart("native_express_ad", adInfo, new DataCallback<ReportB>());
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView aTNativeAdView, int progress) {
                    LogConfig.log("jt", "onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView aTNativeAdView) {
                    LogConfig.log("jt", "onAdVideoStart");
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdImpressed(ATNativeAdView aTNativeAdView, b_2 aTAdInfo) {
                    LogConfig.log("jt", "onAdImpressed");
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                    // The show report is sent only from the impression callback, not when loading
                    // starts.
                    ApiManager.getInstance().reportAdShow("native_express_ad", adInfo, new DataCallback<GeneralResultP>());
                }

                @Override
                public void onAdClicked(ATNativeAdView aTNativeAdView, b_2 aTAdInfo) {
                    LogConfig.log("jt", "onAdClicked");
                    ApiManager.getInstance().reportAdClick("native_express_ad", adInfo, new DataCallback<GeneralResultP>());
                }

                @Override
                public void onError(q adError) {
                    LogConfig.log("jt", "onError");
                    // The two values taken from the error object are passed through to the error
                    // report unchanged.
                    ApiManager.getInstance().reportAdError("native_express_ad", adInfo, adError.a(), adError.b(), new DataCallback<GeneralResultP>());
                }
            });
            return;
        }
        // With no ad info the slot is removed from the layout.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the member banner to the screen width minus 40dp and keeps a 338:63 ratio. For
     * example, on a 1080px screen where 40dp is 120px, the width is 960 and the height is
     * 960*63/338, which is 178 after integer division.
     */
    private void adjustBannerSize() {
        if (getActivity() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = memberBannerImageView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth() - AppUtils.dp2px(getActivity(), 40);
        layoutParams.height = layoutParams.width * 63 / 338;
        memberBannerImageView.setLayoutParams(layoutParams);
    }
}
