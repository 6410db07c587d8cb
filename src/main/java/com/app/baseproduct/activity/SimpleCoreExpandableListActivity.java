/*
 * Base activity for expandable-list screens that runs a title bar (centre title, left and right
 * text and icon slots with their dividers), toast helpers and a network-recovery flow. Title-bar
 * views are looked up by resource id when a setter first needs them, so setters do nothing when
 * the layout lacks that id. The network flow goes netUnable, then a confirm dialog, then
 * startNetRetry, which polls on netHandler and shares retryCount and netCheckRunnable with
 * cancelNetCheck. Polling ends either in onNetRestored or in a second dialog that offers the
 * system settings. getPresenter returns null here, so the network methods act only when a subclass
 * supplies a presenter.
 */
package com.app.baseproduct.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import lib.base.core.LocationHelper;
import lib.base.presenter.Presenter;
import app.ui.util.DialogCallback;
import app.ui.util.ToastManager;

import com.app.baseproduct.R;
import com.app.model.RuntimeData;

/**
 * activity类
 */
public abstract class SimpleCoreExpandableListActivity extends CoreExpandableListActivity {

	/**
	 * Found and cached by setTitleLayoutColor or setTitleLayoutBackground on first use;
	 * onContentCreated does not fill it.
	 */
	public View titleLayout = null;

	/**
	 * Filled once by initLeftTextView; later calls keep the cached view.
	 */
	public TextView leftTextView = null;

	public TextView rightTextView = null;

	public ImageView leftIconView = null;

	public ImageView rightIconView = null;

	/**
	 * Shared by the left text and left icon slots; either init method stores the same
	 * view_top_left view here.
	 */
	public View leftDivider = null;

	public View rightDivider = null;

	public TextView centerTitleView = null;

	// 用于定时检测网络连接的handler 和  message

	public Handler netHandler = null;

	/**
	 * Built once by the first startNetRetry call and reused after that, so it keeps the
	 * retryPromptId and maxRetry of that first call even if later calls pass other values.
	 */
	public Runnable netCheckRunnable = null;

	/**
	 * Counts failed checks since the last cancelNetCheck, which resets it to 0.
	 */
	public int retryCount = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Must run before netHandler and netCheckRunnable are nulled, because cancelNetCheck
		// removes the pending check only while both are non-null; otherwise a queued check could
		// still fire after destruction.
		cancelNetCheck();
		this.titleLayout = null;
		this.leftTextView = null;
		this.rightTextView = null;
		this.leftDivider = null;
		this.rightDivider = null;
		this.centerTitleView = null;
		this.netHandler = null;
		this.netCheckRunnable = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		LocationHelper.resume();
	}

	@Override
	public void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		// The centre title is found once here, so setTitle and setCenterTitle do nothing if they
		// are called before this point or if the layout has no txt_top_center.
		View view = findViewById(R.id.txt_top_center);
		if (view != null) {
			centerTitleView = (TextView) view;
		}
		// 按主题配置设置标题背景色
		if (findViewById(R.id.layout_title) != null && RuntimeData.getInstance().getThemeConfig() != null
				&& !TextUtils.isEmpty(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor())) {
			// The theme colour must be a string Color.parseColor accepts, such as #RRGGBB or
			// #AARRGGBB; the check above filters out only null or empty strings.
			findViewById(R.id.layout_title).setBackgroundColor(Color.parseColor(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor()));
		}
	}

	public Drawable getLeftTextBackground() {
		if (leftTextView != null) {
			return leftTextView.getBackground();
		}
		return null;
	}

	public Drawable getCenterTitleBackground() {
		if (centerTitleView != null) {
			return centerTitleView.getBackground();
		}
		return null;
	}

	public Drawable getRightTextBackground() {
		if (rightTextView != null) {
			return rightTextView.getBackground();
		}
		return null;
	}

	/**
	 * 设置标题
	 *
	 * @param resId
	 */
	@Override
	public void setTitle(int resId) {
		// Replaces Activity.setTitle so the text goes only into the centre view.
		if (centerTitleView != null) {
			centerTitleView.setText(resId);
		}
	}

	/**
	 * 按资源id设置右侧text
	 *
	 * @param titleId
	 */
	public void setTitleById(int titleId) {
		// Writes the resource string into the right-hand text slot, not into the centre title.
		this.setRightText(getResString(titleId));
	}

	/**
	 * @param resourceId
	 */
	public void setCenterTitleBackground(int resourceId) {
		if (centerTitleView != null) {
			centerTitleView.setBackgroundResource(resourceId);
		}
	}

	public void setCenterTitleStyle(float textSize, boolean fakeBoldText) {
		if (centerTitleView != null) {
			// setTextSize(float) uses sp units, while setRightTextStyle sizes the right text in
			// dip.
			centerTitleView.setTextSize(textSize);
			TextPaint paint = centerTitleView.getPaint();
			paint.setFakeBoldText(fakeBoldText);
		}
	}

	/**
	 * 设置标题栏背景色
	 *
	 * @param color
	 */
	public void setTitleLayoutColor(int color) {
		// Lazy lookup; if layout_title is absent the field stays null and the colour is skipped.
		if (null == titleLayout) {
			titleLayout = findViewById(R.id.layout_title);
		}
		if (null != titleLayout) {
			// color is applied as a packed ARGB value, not resolved as a colour resource id.
			titleLayout.setBackgroundColor(color);
		}
	}

	public void setTitleLayoutBackground(int resourceId) {
		if (null == titleLayout) {
			titleLayout = findViewById(R.id.layout_title);
		}
		if (null != titleLayout) {
			titleLayout.setBackgroundResource(resourceId);
		}
	}

	/**
	 * @param text
	 */
	public void setCenterTitle(String text) {
		if (centerTitleView != null) {
			centerTitleView.setText(text);
		}
	}

	public void initLeftTextView() {
		// Looks the view up only while the field is null, unlike the right-side init methods,
		// which search again on every call.
		if (leftTextView == null) {
			View view = findViewById(R.id.btn_top_left);
			if (view != null) {
				leftTextView = (TextView) view;
				leftDivider = findViewById(R.id.view_top_left);
			}
		}
	}

	public void initLeftIconView() {
		if (leftIconView == null) {
			View view = findViewById(R.id.iv_top_left);
			if (view != null) {
				leftIconView = (ImageView) view;
				leftDivider = findViewById(R.id.view_top_left);
			}
		}
	}

	public void initRightTextView() {
		// Runs a fresh lookup on every call and overwrites rightTextView and rightDivider whenever
		// the view exists.
		View view = findViewById(R.id.btn_top_right);
		if (view != null) {
			rightTextView = (TextView) view;
			rightDivider = findViewById(R.id.view_top_right);
		}
	}

	public void initRightIconView() {
		View view = findViewById(R.id.iv_top_right);
		if (view != null) {
			rightIconView = (ImageView) view;
			rightDivider = findViewById(R.id.view_top_right);
		}
	}

	public void hideLeftText() {
		if (leftTextView != null) {
			leftTextView.setVisibility(View.GONE);
		}
	}

	public void hideRightText() {
		if (rightTextView != null) {
			rightTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * @param titleId
	 */
	public void setLeftTextById(int titleId) {
		this.setLeftText(getResString(titleId));
	}


	public void setLeftTextByIdWithListener(int titleId,
											View.OnClickListener onClickListener) {
		this.setLeftTextWithListener(getResString(titleId), onClickListener);
	}

	/**
	 * @param text
	 */
	public void setLeftText(String text) {
		this.setLeftTextWithListener(text, null);
	}

	/**
	 * 设置左侧text,并同时设置点击事件
	 *
	 * @param text
	 * @param onClickListener
	 */
	public void setLeftTextWithListener(String text,
										View.OnClickListener onClickListener) {
		// Init runs first so callers need no separate init call; if the layout has no
		// btn_top_left, nothing is shown.
		this.initLeftTextView();
		if (leftTextView != null) {
			leftTextView.setVisibility(View.VISIBLE);
			leftTextView.setText(text);
			// A null listener leaves any earlier listener in place. The divider gets the same
			// listener so taps on that area act like taps on the text.
			if (onClickListener != null) {
				leftTextView.setOnClickListener(onClickListener);
				leftDivider.setOnClickListener(onClickListener);
			}
		}
	}

	public void setLeftBackgroundRes(int resourceId) {
		if (leftTextView != null) {
			leftTextView.setBackgroundResource(resourceId);
		}
	}

	public void setRightBackgroundRes(int resourceId) {
		if (rightTextView != null) {
			rightTextView.setBackgroundResource(resourceId);
		}
	}

	/**
	 * 设置左侧图标,并同时设置点击事件
	 *
	 * @param iconId
	 * @param onClickListener
	 */
	public void setLeftIconWithListener(int iconId,
										View.OnClickListener onClickListener) {
		this.initLeftIconView();
		if (leftIconView != null) {
			leftIconView.setVisibility(View.VISIBLE);
			// The icon is set as the view background rather than its image, so it is stretched to
			// the view's bounds.
			leftIconView.setBackgroundResource(iconId);
			if (onClickListener != null) {
				leftIconView.setOnClickListener(onClickListener);
				leftDivider.setOnClickListener(onClickListener);
			}
		}
	}

	public void setBackListener(View.OnClickListener listener) {
		setLeftIconWithListener(R.mipmap.icon_title_back, listener);
	}

	public void setCloseListener(View.OnClickListener listener) {
		setLeftIconWithListener(R.mipmap.close_icon_white, listener);
	}

	/**
	 * 右侧显示刷新图标
	 *
	 * @param listener
	 */
	public void setRefreshListener(View.OnClickListener listener) {
		// Shows the refresh icon in the right icon slot, with the listener also attached to the
		// right divider.
		setRightIconWithListener(R.mipmap.refresh, listener);
	}


	/**
	 * 设置右侧text,并同时设置点击事件
	 *
	 * @param text
	 * @param onClickListener
	 */
	public void setRightTextWithListener(String text,
										 View.OnClickListener onClickListener) {
		this.initRightTextView();
		if (rightTextView != null) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(text);
			if (onClickListener != null) {
				rightTextView.setOnClickListener(onClickListener);
				rightDivider.setOnClickListener(onClickListener);
			}
		}
	}

	/**
	 * 设置右侧text
	 *
	 * @param text
	 */
	public void setRightText(String text) {
		this.setRightTextWithListener(text, null);
	}

	/**
	 * 设置右侧图标,并同时设置点击事件
	 *
	 * @param iconId
	 * @param onClickListener
	 */
	public void setRightIconWithListener(int iconId,
										 View.OnClickListener onClickListener) {
		this.initRightIconView();
		if (rightIconView != null) {
			rightIconView.setVisibility(View.VISIBLE);
			rightIconView.setBackgroundResource(iconId);
			if (onClickListener != null) {
				rightIconView.setOnClickListener(onClickListener);
				rightDivider.setOnClickListener(onClickListener);
			}
		}
	}

	public TextView getRightTextView() {
		return this.rightTextView;
	}

	public ImageView getRightIconView() {
		return this.rightIconView;
	}

	public void setRightTextByIdWithListener(int titleId,
											 View.OnClickListener onClickListener) {
		this.setRightTextWithListener(getResString(titleId),
				onClickListener);
	}

	public void setRightTextStyle(int titleId, int titleColor, int size,
								  View.OnClickListener onClickListener) {
		this.setRightTextWithListener(getResString(titleId),
				onClickListener);
		// titleColor is a colour resource id resolved through getResources, and size is in dip: 14
		// gives 14dp, scaled by screen density.
		rightTextView.setTextColor(getResources().getColor(titleColor));
		rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		TextPaint paint = rightTextView.getPaint();
		paint.setFakeBoldText(false);
	}

	public void setRightTextColorSize(int color, float size) {
		// Unlike setRightTextStyle, color here is a packed ARGB value and size is in sp.
		rightTextView.setTextColor(color);
		rightTextView.setTextSize(size);
		TextPaint paint = rightTextView.getPaint();
		paint.setFakeBoldText(false);
	}

	@Override
	public void showToast(int resId) {
		this.showToast(this.getResources().getString(resId));
	}

	@Override
	public void showToast(String text) {
		// Both showToast overloads end here, so plain toasts show centred with -1 passed for both
		// the image and background ids.
		this.showCenterToast(text, -1, -1);
	}

	public void showTopMessage(String text) {
		this.showTopToast(text, -1, -1);
	}

	public void showBottomMessage(String text) {
		this.showBottomToast(text, -1, -1);
	}

	public void showTopToast(String text, int imageId, int backgroundId) {
		ToastManager.getInstance().show(this, text, R.layout.toast_msg,
				R.id.txt_toast_message, Gravity.TOP, imageId, backgroundId);
	}

	public void showCenterToast(String text, int imageId, int backgroundId) {
		ToastManager.getInstance().show(this, text, R.layout.toast_msg,
				R.id.txt_toast_message, Gravity.CENTER, imageId, backgroundId);
	}

	public void showBottomToast(String text, int imageId, int backgroundId) {
		ToastManager.getInstance().show(this, text, R.layout.toast_msg,
				R.id.txt_toast_message, Gravity.BOTTOM, imageId,
				backgroundId);
	}

	/**
	 * 显示"网络不可用,是否打开网络"
	 */
	public void netUnable() {
		// Returns early when there is no presenter, which is the default here, or when the network
		// is already up.
		Presenter presenter = getPresenter();
		if (presenter == null) {
			return;
		}
		if (presenter.isNetworkAvailable()) {
			return;
		}

		//关闭提示
		hideProgress();

		//显示设置网络DIALOG
		buildConfirmDialog(R.string.dialog_title_err_net,
				R.string.net_unable, R.string.btn_open_net,
				R.string.btn_open_net_cancel, this,
				new DialogCallback() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 0 is the positive button as mapped by buildConfirmDialog; the negative
						// button (1) only closes the dialog.
						if (which == 0) {
							//触发网络连接
							getPresenter().openNetwork();
							//开始定时监听网络变化
							startNetRetry(R.string.net_unable_opening_net, 10);

						}
					}
				});
	}

	/**
	 * 显示网络不可用
	 */
	public void netUnablePrompt() {
		//关闭提示
		hideProgress();

		showToast(R.string.net_unable_prompt);
	}

	/**
	 * 开始自动连接网络
	 */
	public void startNetRetry(final int retryPromptId, final int maxRetry) {
		// Cancels any pending check and zeroes retryCount first, so a repeated call restarts the
		// count instead of queuing a second chain. The no-argument Handler binds to the calling
		// thread's Looper, so call this from the main thread.
		resetNetHandler();

		if (netCheckRunnable == null) {
			netCheckRunnable = new Runnable() {
				@Override
				public void run() {
					Presenter presenter = getPresenter();
					if (presenter == null) {
						return;
					}
					// On success, cancelNetCheck resets the count before the toast and before the
					// onNetRestored hook runs.
					if (presenter.isNetworkAvailable()) {
						// 网络已连接
						cancelNetCheck();

						showToast(R.string.net_unable_open_net_success);
						onNetRestored();
					} else {
						// 网络未连接
						retryCount++;
						// Example with maxRetry 10: the first check runs at once and each failure
						// reposts after 1200 ms. The tenth failure brings retryCount to 10, which
						// stops polling and shows the settings dialog about 10.8 s after the
						// start.
						if (retryCount >= maxRetry) {
							cancelNetCheck();
							hideTips();
							buildConfirmDialog(
									R.string.dialog_title_err_net, R.string.net_unable_prompt,
									R.string.net_unable_open_netsetting,
									R.string.btn_open_net_cancel,
									SimpleCoreExpandableListActivity.this,
									new DialogCallback() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (which == 0) {
												openNetSettings();
											}
										}
									});

						} else {
							// 一直监听网络变化，直到连接
							showToast(retryPromptId);
							//再次发起检测
							netHandler.postDelayed(this, 1200);
						}
					}
				}
			};
		}
		// A delay of 0 puts the first check on the message queue instead of running it inside this
		// call.
		netHandler.postDelayed(netCheckRunnable, 0);
	}

	public void startRequestData() {

	}


	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The translucent status flag exists only from API 19, so older versions skip it.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	public Presenter getPresenter() {
		// Null by default, which makes netUnable and the retry checks return at once until a
		// subclass overrides this.
		return null;
	}

	/**
	 * 显示模式对话框,这个方法不可重写.
	 *
	 * @param title
	 * @param message
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void buildConfirmDialog(int title, int message, int yesId,
									int noId, Context context,
									final DialogCallback callback) {
		// Skips the dialog for a finishing activity, whose window may no longer accept one.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setMessage(message);
		builder.setTitle(title);
		// Not cancelable, so the back key and outside taps cannot close it; the user must press a
		// button, which always fires the callback.
		builder.setCancelable(false);
		// Maps the positive button to which 0 and the negative to 1, in place of the platform's
		// BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2).
		builder.setPositiveButton(yesId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Exceptions from the positive-button callback are caught and printed; the
				// negative-button call below has no try block, so its exceptions propagate.
				try {
					callback.onClick(dialog, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(noId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.onClick(dialog, 1);
			}
		});
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	public void onNetRestored() {
	}

	/**
	 * 取消net切换检查
	 */
	private void cancelNetCheck() {
		// Both must be non-null to remove the pending check; retryCount is reset either way.
		if (netHandler != null && netCheckRunnable != null) {
			netHandler.removeCallbacks(netCheckRunnable);
		}
		retryCount = 0;
	}

	private void resetNetHandler() {
		cancelNetCheck();
		// One handler is created and then reused by every later retry run.
		if (netHandler == null) {
			netHandler = new Handler();
		}
	}

	/**
	 * 打开网络设置页面
	 */
	@Override
	public void openNetSettings() {

		Intent intent = null;
		//判断手机系统的版本  即API大于10 就是3.0或以上版本
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction(Intent.ACTION_VIEW);
		}
		startActivity(intent);
	}

	public void requestDataFail(String error) {
		hideProgress();
		// A null or empty error falls back to the generic request-failed message.
		if (TextUtils.isEmpty(error)) {
			showToast(R.string.error_request_fail);
		} else {
			showToast(error);
		}
	}
}
