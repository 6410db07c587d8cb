/*
 * Gives ExpandableListActivity screens the presenter hook, toasts through the shared ToastManager
 * and a progress-dialog field, but not the BaseActivity flow: there is no addViewAction and no
 * presenter lifecycle calls. onCreate calls getPresenter before onContentCreated, so an override
 * runs first.
 */
package com.app.baseproduct.activity;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import app.ui.util.ToastManager;
import lib.base.presenter.Presenter;

/** Base of the expandable-list screens: onCreate creates the presenter, then runs onContentCreated. */
public abstract class CoreExpandableListActivity extends ExpandableListActivity {
    /**
     * Subclasses create it; hideProgress dismisses and clears it, and onDestroy calls hideProgress
     * before super.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter();
        onContentCreated(savedInstanceState);
    }

    public void onContentCreated(Bundle savedInstanceState) {}

    public Presenter getPresenter() {
        return null;
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public void showToast(int resId) {
        showToast(getResString(resId));
    }

    public void showToast(String text) {
        ToastManager.getInstance().show(this, text);
    }

    /** Hides the toast prompt showing, if any. */
    public void hideTips() {
        ToastManager.getInstance().cancel();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void openNetSettings() {
        // Opens the system wireless settings screen on top of this one.
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
