/*
 * Common base for the app's AppCompat screens. onCreate calls getPresenter, onCreateContent and
 * addViewAction in that order, and the lifecycle overrides pass resume, pause and destroy to
 * whatever getPresenter returns. Screens open others with goTo, carrying an optional Form that
 * getParam reads back. They show one blocking loading dialog between startRequestData and
 * requestDataFinish, and route activity results to a presenter. The title bar is looked up under
 * either of two id pairs, so layouts using either set work.
 */
package com.app.baseproduct.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.baseproduct.R;
import com.app.model.form.Form;

import java.io.Serializable;

import app.ui.util.ToastManager;
import lib.base.presenter.Presenter;

/**
 * Base of the app's activities: onCreate creates the presenter, then runs onCreateContent and
 * addViewAction; forms travel as the Serializable "param" extra.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Simple class name of the concrete subclass, computed per instance.
     */
    public String TAG = getClass().getSimpleName();
    public ProgressDialog loadingDialog;
    /**
     * When null, onActivityResult falls back to getPresenter.
     */
    public Presenter resultHandler;
    /** 页面自己用 setTitle 设过标题时才写标题栏，免得 onPostCreate 用应用名盖掉页面的标题 */
    private boolean ownTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is discarded; the call exists only for what an override does before the
        // content is built.
        getPresenter();
        onCreateContent(savedInstanceState);
        addViewAction();
    }

    public void onCreateContent(Bundle savedInstanceState) {}

    public void addViewAction() {}

    public Presenter getPresenter() {
        return null;
    }

    /** Hook for the host of the map tab; MainActivity overrides it. */
    public void refreshMapFragment() {}

    public void goTo(Class<? extends Activity> target) {
        goTo(target, null);
    }

    public void goTo(Class<? extends Activity> target, Form form) {
        Intent intent = new Intent(this, target);
        if (form != null) {
            intent.putExtra("param", form);
        }
        startActivity(intent);
    }

    public Object getParam() {
        Intent intent = getIntent();
        // Reads the "param" extra that goTo writes; null when the screen was started without a
        // form or has no intent.
        Serializable param = intent == null ? null : intent.getSerializableExtra("param");
        return param;
    }

    public void showToast(String msg) {
        ToastManager.getInstance().show(this, msg);
    }

    public void showToast(int msgId) {
        showToast(getString(msgId));
    }

    /** The given presenter receives this activity's onActivityResult calls. */
    public void setActivityResult(Presenter handler) {
        resultHandler = handler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A handler set with setActivityResult wins over the presenter and stays for every later
        // result until it is replaced.
        Presenter handler = resultHandler != null ? resultHandler : getPresenter();
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Shows a loading dialog until requestDataFinish. */
    public void startRequestData() {
        if (isFinishing()) {
            return;
        }
        // Any dialog still showing is dismissed first, so repeated calls leave exactly one on
        // screen; the finishing check keeps a new dialog off a closing window.
        requestDataFinish();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.txt_loading));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void requestDataFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Nulled even when the dialog was not showing, so a second call, or a call with no dialog,
        // does nothing.
        loadingDialog = null;
    }

    /** Binds the title bar: the back icon finishes the screen unless it already has a listener. */
    public void setupBaseViews() {
        View back = backView();
        // An existing listener is left alone, so a screen that already called showLeftBack keeps
        // its own handler.
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void showLeftBack(View.OnClickListener listener) {
        View back = backView();
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            // Replaces any listener, including the finishing one set by setupBaseViews.
            back.setOnClickListener(listener);
        }
    }

    private View backView() {
        View back = findViewById(R.id.iv_top_left);
        // Prefers iv_top_left and falls back to iv_title_back; null when the layout has neither.
        return back != null ? back : findViewById(R.id.iv_title_back);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Set before super.setTitle because that call reaches onTitleChanged, which checks the
        // flag; setTitle(int) also lands here through the CharSequence overload.
        ownTitle = true;
        super.setTitle(title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (!ownTitle) {
            return;
        }
        // Looks for txt_top_center first, then tv_title_content; with neither, only the window
        // title changes.
        TextView view = findViewById(R.id.txt_top_center);
        if (view == null) {
            view = findViewById(R.id.tv_title_content);
        }
        if (view != null) {
            view.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getPresenter() != null) {
            getPresenter().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getPresenter() != null) {
            getPresenter().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while its window still exists, and the
        // presenter is told after that.
        requestDataFinish();
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
        super.onDestroy();
    }
}
