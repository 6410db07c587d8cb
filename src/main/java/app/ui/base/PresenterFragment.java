/*
 * Base fragment that owns one Presenter and a set of CoreWidget objects and forwards lifecycle and
 * key events to them, with helpers for one loading dialog, toasts and launching activities. The
 * lifecycle fixes the setup order: onAttach stores the host activity, onCreate builds the
 * presenter, and onActivityCreated builds the root widget and then calls onViewReady. Screens pass
 * their argument as a Serializable Form under the key "param", written by the open methods and
 * read back by parseParam. Page start and end go to the analytics agent on resume, pause and
 * hidden changes.
 */
package app.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import lib.base.presenter.Presenter;
import app.ui.util.ToastManager;
import lib.base.util.LogConfig;

import com.app.core.R;
import com.app.model.form.Form;
import com.app.widget.CoreWidget;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public abstract class PresenterFragment extends Fragment {
   public Activity hostActivity = null;
   public ProgressDialog loadingDialog = null;
   public Presenter presenter = null;
   public CoreWidget rootWidget = null;
   /**
    * Created on the first addWidget; HashSet order is unspecified, so widgets receive events in no
    * fixed order.
    */
   public Set<CoreWidget> widgets = null;
   public ActivityHost activityHost = null;

   /**
    * createWidget returns null unless overridden; addWidget ignores null but still creates the
    * empty set. The root widget receives the host activity's launching intent.
    */
   public void initWidget(Bundle savedInstanceState) {
      CoreWidget mainWidget = this.createWidget();
      this.addWidget(mainWidget);
      this.rootWidget = mainWidget;
      if(this.rootWidget != null) {
         Intent intent = this.getActivity().getIntent();
         this.rootWidget.setIntent(intent);
      }

      this.onViewReady();
   }

   /**
    * onCreate runs before onActivityCreated, so on the usual path rootWidget is still null here
    * and the presenter comes from createPresenter; when a root widget exists, its presenter
    * replaces that one.
    */
   public void initPresenter(Bundle savedInstanceState) {
      this.presenter = this.createPresenter();
      if(this.rootWidget != null) {
         this.presenter = this.rootWidget.getPresenter();
      }

   }

   public void cancelToast() {
      ToastManager.getInstance().cancel();
   }

   public abstract Presenter createPresenter();

   public CoreWidget createWidget() {
      return null;
   }

   public void notifyWidgetsReady() {
      if(this.widgets != null) {
         for(CoreWidget widget : this.widgets) {
            widget.onReady();
         }
      }

   }

   public String getPageName() {
      return this.getClass().getName();
   }

   /**
    * Reads the host activity's intent, so it works only after onAttach has set hostActivity.
    */
   public <T> T getParam() {
      return this.parseParam(this.hostActivity.getIntent());
   }

   public boolean getUserVisibleHint() {
      return super.getUserVisibleHint();
   }

   /**
    * Skips dismissing while the host is finishing and swallows errors, printing them only in debug
    * builds; the field is cleared in every case so the next showLoadingDialog starts fresh.
    */
   public void dismissLoading() {
      if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
         try {
            if(!this.hostActivity.isFinishing()) {
               this.loadingDialog.dismiss();
               this.loadingDialog = null;
            }
         } catch (Exception e) {
            if(LogConfig.debug) {
               e.printStackTrace();
            }
         }
      }

      this.loadingDialog = null;
   }

   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.initWidget(savedInstanceState);
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   public void onAttach(Activity activity) {
      super.onAttach(activity);
      this.hostActivity = activity;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.initPresenter(savedInstanceState);
   }

   public void onDestroy() {
      super.onDestroy();
      if(this.presenter != null) {
         this.presenter.onDestroy();
         this.presenter = null;
      }

      // Each widget receives onReady in one pass and onDestroy in a second pass, after the
      // presenter has been destroyed and cleared.
      this.notifyWidgetsReady();
      if(this.widgets != null) {
         for(CoreWidget widget : this.widgets) {
            widget.onDestroy();
         }
      }


   }

   /**
    * Hiding ends the analytics page and showing starts it, so fragments switched by show and hide
    * are tracked without a pause or resume.
    */
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      if(hidden) {
         MobclickAgent.onPageEnd(this.getPageName());
      } else {
         MobclickAgent.onPageStart(this.getPageName());
      }

   }

   public void onPause() {
      super.onPause();
      // Cancels any toast still on screen before pausing the presenter and widgets.
      this.cancelToast();
      if(this.presenter != null) {
         this.presenter.onPause();
      }

      MobclickAgent.onPageEnd(this.getPageName());
      if(this.widgets != null) {
         for(CoreWidget widget : this.widgets) {
            widget.onPause();
         }
      }

   }

   public void onResume() {
      super.onResume();
      if(this.presenter != null) {
         this.presenter.onResume();
      }

      MobclickAgent.onPageStart(this.getPageName());
      if(this.widgets != null) {
         for(CoreWidget widget : this.widgets) {
            widget.onResume();
         }
      }

   }

   public void onStart() {
      super.onStart();
      if(this.widgets != null) {
         for(CoreWidget widget : this.widgets) {
            widget.onStart();
         }
      }

   }

   public void onStop() {
      super.onStop();
      if(this.widgets != null) {
         for(CoreWidget widget : this.widgets) {
            widget.onStop();
         }
      }

   }

   public void onViewReady() {}

   public void requestDataFinish() {
      this.dismissLoading();
   }

   public void showToast(int msgId) {
      this.showToast(this.getResString(msgId));
   }

   public void showToast(String msg) {
      ToastManager.getInstance().show(this.hostActivity, msg);
   }

   /**
    * Starting through the fragment routes the result to this fragment's onActivityResult with the
    * given requestCode.
    */
   public void openActivityForResult(Class<? extends Activity> intentClass, Form form, int requestCode) {
      Intent intent = new Intent();
      if(form != null) {
         Bundle mBundle = new Bundle();
         mBundle.putSerializable("param", form);
         intent.putExtras(mBundle);
      }

      intent.setClass(this.hostActivity, intentClass);
      this.startActivityForResult(intent, requestCode);
   }

   public void openActivity(Class<? extends Activity> intentClass) {
      this.openActivityWithForm(intentClass, null);
   }

   public void openActivityWithForm(Class<? extends Activity> intentClass, Form form) {
      this.openActivityWithFlags(intentClass, form, -1);
   }

   /**
    * A flags value below 0 leaves the intent's flags untouched, while 0 or more replaces them;
    * openActivity and openActivityWithForm pass -1 and so add no flags.
    */
   public void openActivityWithFlags(Class<? extends Activity> intentClass, Form form, int flags) {
      Intent intent = new Intent();
      if(form != null) {
         Bundle mBundle = new Bundle();
         mBundle.putSerializable("param", form);
         intent.putExtras(mBundle);
      }

      if(flags > -1) {
         intent.setFlags(flags);
      }

      intent.setClass(this.hostActivity, intentClass);
      this.startActivity(intent);
   }

   public void showLoadingRes(int txtResId) {
      this.showLoading(this.getResString(txtResId));
   }

   public void dispatchIntent(Intent intent) {
      if(this.widgets != null) {
         for(CoreWidget widget : this.widgets) {
            widget.onNewIntent(intent);
         }
      }

   }

   /**
    * Returns null when the intent has no extras or no "param" entry. The cast is unchecked, so a
    * stored type that differs from T fails with ClassCastException where the caller assigns the
    * result.
    */
   public <T> T parseParam(Intent intent) {
      Bundle bundle = intent.getExtras();
      if(bundle != null) {
         Serializable param = bundle.getSerializable("param");
         if(param != null) {
            return (T)param;
         }
      }

      return null;
   }

   /**
    * Every widget sees the event even after one has handled it, and the result is true if any
    * returned true. For widgets returning false, true and false, all three are called and the
    * result is true whatever the set order.
    */
   public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
      if(this.widgets == null) {
         return false;
      } else {
         boolean handled = false;
         for(CoreWidget widget : this.widgets) {
            if(handled) {
               widget.onKeyDown(keyCode, event);
            } else {
               handled = widget.onKeyDown(keyCode, event);
            }
         }

         return handled;
      }
   }

   public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
      if(this.widgets == null) {
         return false;
      } else {
         boolean handled = false;
         for(CoreWidget widget : this.widgets) {
            if(handled) {
               widget.onKeyUp(keyCode, event);
            } else {
               handled = widget.onKeyUp(keyCode, event);
            }
         }

         return handled;
      }
   }

   public String getResString(int msgId) {
      return this.getString(msgId);
   }

   /**
    * Does nothing while the host is finishing. Any previous dialog is dismissed first, so at most
    * one loading dialog is tracked; a null or empty msg falls back to the default loading text.
    */
   public void showLoadingDialog(String msg, int msgId, boolean isCancelable) {
      if(!this.hostActivity.isFinishing()) {
         this.dismissLoading();
         this.loadingDialog = new ProgressDialog(this.hostActivity);
         this.loadingDialog.setMessage(TextUtils.isEmpty(msg) ? this.getString(R.string.txt_loading) : msg);
         this.loadingDialog.setCancelable(isCancelable);
         this.loadingDialog.show();
      }
   }

   public void showLoadingResCancelable(int txtResId, boolean isCancelable) {
      this.showLoadingCancelable(this.getResString(txtResId), isCancelable);
   }

   public void showLoading(String msg) {
      this.showLoadingDialog(msg, -1, false);
   }

   public void showLoadingCancelable(String msg, boolean isCancelable) {
      this.showLoadingDialog(msg, -1, isCancelable);
   }

   /**
    * The set is created even when widget is null, and a widget already present is not added again.
    */
   public void addWidget(CoreWidget widget) {
      if(this.widgets == null) {
         this.widgets = new HashSet<>();
      }

      if(widget != null && !this.widgets.contains(widget)) {
         this.widgets.add(widget);
      }

   }

   public void setActivityHost(ActivityHost host) {
      this.activityHost = host;
   }
}
