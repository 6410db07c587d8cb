/*
 * Extends the presenter fragment with top-bar setup on a root view, toasts placed at top, center
 * or bottom, and handling for a missing network connection. netUnable asks the user to enable the
 * network, then waitForNetwork polls on a Handler every 1.2 seconds until the presenter reports a
 * connection or the retry limit is hit, when a dialog offers the wireless settings. The handler,
 * the reusable runnable and retryCount are the shared polling state, reset by cancelRetry. The
 * top-bar setters read views from rootView, which setRootView must set first.
 */
package app.ui.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import lib.base.presenter.Presenter;
import app.ui.util.DialogCallback;
import app.ui.util.ToastManager;

import com.app.core.R;

public abstract class TopBarFragment extends PresenterFragment {
   /**
    * Created on the first poll with the no-argument constructor, so it posts to the looper of the
    * thread that first calls waitForNetwork.
    */
   public Handler handler = null;
   public Runnable retryRunnable = null;
   /**
    * Failed polls since the last cancelRetry, compared against maxRetry.
    */
   public int retryCount = 0;
   public View rootView;

   /**
    * Removes any pending poll and resets the count, so a stopped loop does not fire again and a
    * new one starts from zero.
    */
   private void cancelRetry() {
      if(this.handler != null && this.retryRunnable != null) {
         this.handler.removeCallbacks(this.retryRunnable);
      }

      this.retryCount = 0;
   }

   /**
    * Cancelling first keeps a single poll chain: a repeated waitForNetwork removes the pending run
    * before posting again.
    */
   private void prepareRetryHandler() {
      this.cancelRetry();
      if(this.handler == null) {
         this.handler = new Handler();
      }

   }

   public void openWirelessSettings() {
      Intent intent;
      // Above API level 10 the public settings action is used; older versions open the settings
      // component directly.
      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
         intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
      } else {
         intent = new Intent();
         ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
         intent.setComponent(comp);
         intent.setAction(Intent.ACTION_VIEW);
      }

      this.startActivity(intent);
   }

   /**
    * Builds a fresh presenter through createPresenter to test connectivity rather than using the
    * stored one; a null presenter or an available network does nothing. On confirm (type 0) a
    * newly created presenter's openNetwork is called and polling starts with up to 10 tries.
    */
   public void netUnable() {
      Presenter presenter = this.createPresenter();
      if(presenter != null) {
         if(presenter.isNetworkAvailable()) {
            return;
         }

         this.dismissLoading();
         DialogCallback confirmCallback = new DialogCallback() {
            public void onClick(DialogInterface dialog, int type) {
               if(type == 0) {
                  TopBarFragment.this.createPresenter().openNetwork();
                  TopBarFragment.this.waitForNetwork(R.string.net_unable_opening_net, 10);
               }

            }
         };
         this.showConfirmDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel, confirmCallback);
      }
   }

   public void netUnablePrompt() {
      this.dismissLoading();
      this.showToast(R.string.net_unable_prompt);
   }

   public void onNetworkRestored() {}

   /**
    * A null or empty msg shows the generic request failure text.
    */
   public void requestDataFail(String msg) {
      this.dismissLoading();
      if(TextUtils.isEmpty(msg)) {
         this.showToast(R.string.error_request_fail);
      } else {
         this.showToast(msg);
      }

   }

   public void startRequestData() {}

   /**
    * Resolves the text through the host activity, so onAttach must have run; the string then goes
    * to the centered toast through showToast(String).
    */
   public void showToast(int msgId) {
      this.showToast(this.hostActivity.getResources().getString(msgId));
   }

   /**
    * Skipped while the host is finishing. The dialog is not cancelable, so only its buttons close
    * it; confirm passes type 0 with callback errors caught and printed, cancel passes type 1
    * without a catch.
    */
   private void showConfirmDialog(int titleId, int msgId,final int okTxtId, int cancelTxtId,final DialogCallback confirmCallback) {
      if(!this.hostActivity.isFinishing()) {
         AlertDialog.Builder customBuilder = new AlertDialog.Builder(this.hostActivity);
         customBuilder.setMessage(msgId);
         customBuilder.setTitle(titleId);
         customBuilder.setCancelable(false);
         customBuilder.setPositiveButton(okTxtId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();

               try {
                  confirmCallback.onClick(dialog, 0);
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         });
         customBuilder.setNegativeButton(cancelTxtId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
               confirmCallback.onClick(dialog, 1);
            }
         });
         Dialog dialog = customBuilder.create();
         dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
         });
         dialog.show();
      }
   }

   public TextView setTopCenterTitle(String title) {
      TextView titleView = rootView.findViewById(R.id.txt_top_center);
      titleView.setText(title);
      return titleView;
   }

   public void showBottomToast(String message, int yOffset, int xOffset) {
      ToastManager.getInstance().show(this.hostActivity, message, R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, yOffset, xOffset);
   }

   public void showBottomToast(String message) {
      this.showBottomToast(message, -1, -1);
   }

   public void showTopToast(String message) {
      this.showTopToast(message, -1, -1);
   }

   public void showTopToast(String message, int yOffset, int xOffset) {
      ToastManager.getInstance().show(this.hostActivity, message, R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, yOffset, xOffset);
   }

   public TextView setTopCenterTitle(int titleId) {
      TextView titleView = rootView.findViewById(R.id.txt_top_center);
      titleView.setText(titleId);
      return titleView;
   }

   /**
    * Overrides the parent's plain toast, so showToast calls in this class, including
    * showToast(int), appear centered.
    */
   public void showToast(String msg) {
      this.showCenterToast(msg, -1, -1);
   }

   public View findViewInRoot(int res) {
      return rootView.findViewById(res);
   }

   public void setTopRightClickListener(OnClickListener listener) {
      View v = rootView.findViewById(R.id.view_top_right);
      v.setOnClickListener(listener);
   }

   /**
    * The listener goes on the view_top_right container, not the icon, so the tap target is the
    * container; a null listener leaves any earlier one in place.
    */
   public void setTopRightIcon(int id, OnClickListener listener) {
      ImageView topRight = rootView.findViewById(R.id.iv_top_right);
      if(topRight != null) {
         topRight.setVisibility(View.VISIBLE);
         topRight.setBackgroundResource(id);
         if(listener != null) {
            View v = rootView.findViewById(R.id.view_top_right);
            v.setOnClickListener(listener);
         }
      }

   }

   public void setTopRightText(String text, OnClickListener listener) {
      TextView btn = rootView.findViewById(R.id.btn_top_right);
      if(btn != null) {
         btn.setVisibility(View.VISIBLE);
         btn.setText(text);
         if(listener != null) {
            btn.setOnClickListener(listener);
         }
      }

   }

   public void showCenterToast(String message, int yOffset, int xOffset) {
      ToastManager.getInstance().show(this.hostActivity, message, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, yOffset, xOffset);
   }

   /**
    * The runnable is built only on the first call, so it keeps that call's hintResId and maxRetry
    * and later calls reuse them. Trace with maxRetry 10: the first poll runs at once, failures 1
    * to 9 show the hint and repost after 1200 ms, and failure 10 stops the loop and shows the
    * settings dialog, about 10.8 s after the start. A null presenter ends the loop without
    * reposting.
    */
   public void waitForNetwork(final int hintResId, final int maxRetry) {
      this.prepareRetryHandler();
      if(this.retryRunnable == null) {
         this.retryRunnable = new Runnable() {
            public void run() {
               Presenter presenter = TopBarFragment.this.createPresenter();
               if(presenter != null) {
                  if(presenter.isNetworkAvailable()) {
                     // State is reset before notifying, so onNetworkRestored may start a new wait.
                     TopBarFragment.this.cancelRetry();
                     TopBarFragment.this.showToast(R.string.net_unable_open_net_success);
                     TopBarFragment.this.onNetworkRestored();
                  } else {
                     ++TopBarFragment.this.retryCount;
                     if(TopBarFragment.this.retryCount >= maxRetry) {
                        TopBarFragment.this.cancelRetry();
                        // Clears the last hint toast before the settings dialog appears.
                        TopBarFragment.this.cancelToast();
                        DialogCallback confirmCallback = new DialogCallback() {
                           public void onClick(DialogInterface dialog, int type) {
                              if(dialog != null) {
                                 dialog.dismiss();
                              }

                              if(type == 0) {
                                 TopBarFragment.this.openWirelessSettings();
                              }

                           }
                        };
                        TopBarFragment.this.showConfirmDialogWithContext(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, TopBarFragment.this.hostActivity, confirmCallback);
                     } else {
                        TopBarFragment.this.showToast(hintResId);
                        handler.postDelayed(this, 1200);
                     }
                  }
               }

            }
         };
      }

      this.handler.postDelayed(this.retryRunnable, 0);
   }

   /**
    * Passes null as the dialog to the callback, so callbacks must not rely on it; unlike
    * showConfirmDialog it does not check whether the host is finishing.
    */
   private void showConfirmDialogWithContext(int titleId, int msgId, int okTxtId, int cancelTxtId, Context context, final DialogCallback confirmCallback) {
      AlertDialog.Builder customBuilder = new AlertDialog.Builder(context);
      customBuilder.setMessage(msgId);
      customBuilder.setTitle(titleId);
      customBuilder.setCancelable(false);
      customBuilder.setPositiveButton(okTxtId, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            try {
               confirmCallback.onClick(null, 0);
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      });
      customBuilder.setNegativeButton(cancelTxtId, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            confirmCallback.onClick(null, 1);
         }
      });
      customBuilder.create().show();
   }

   // A retry loop still polling ends with the fragment.
   @Override
   public void onDestroy() {
      super.onDestroy();
      this.cancelRetry();
   }

   public void setRootView(View rootView) {
      this.rootView = rootView;
   }

   public void setBackListener(OnClickListener listener) {
      this.setTopLeftIcon(R.mipmap.icon_title_back, listener);
   }

   /**
    * Sets the icon as the background of btn_top_left and puts the listener on the view_top_left
    * container; setTopLeftText uses the same view, so icon and text share one slot.
    */
   public void setTopLeftIcon(int id, OnClickListener listener) {
      TextView btn = rootView.findViewById(R.id.btn_top_left);
      if(btn != null) {
         btn.setVisibility(View.VISIBLE);
         btn.setBackgroundResource(id);
         if(listener != null) {
            View v = rootView.findViewById(R.id.view_top_left);
            v.setOnClickListener(listener);
         }
      }

   }

   /**
    * Here the listener goes on the text view itself rather than on the container.
    */
   public void setTopLeftText(String text, OnClickListener listener) {
      TextView btn = rootView.findViewById(R.id.btn_top_left);
      if(btn != null) {
         btn.setVisibility(View.VISIBLE);
         btn.setText(text);
         if(listener != null) {
            btn.setOnClickListener(listener);
         }
      }

   }
}
