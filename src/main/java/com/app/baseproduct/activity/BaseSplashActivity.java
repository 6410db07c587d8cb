/*
 * Drives start-up in onCreate order. processAndroidScheme runs during content creation. Then
 * addViewAction either starts the app straight away or waits on a permission request whose result
 * a subclass handles. processAndroidScheme, startFinish and showAdConfig do nothing here;
 * appStart's only logic is the network check.
 */
package com.app.baseproduct.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.baseproduct.model.bean.ADConfigB;

import lib.base.presenter.Presenter;

/**
 * Base of the start screens: reads the launching intent (processAndroidScheme), asks for the
 * phone-state permission (request code 200; subclasses call appStart from the result), then
 * appStart calls startFinish with whether the network is up (true: try the start-up ad).
 */
public class BaseSplashActivity extends BaseActivity {
    public static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        processAndroidScheme();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Stops here when the screen is already finishing, for example because
        // processAndroidScheme closed it, so neither the permission prompt nor appStart runs.
        if (isFinishing()) {
            return;
        }
        String permission = Manifest.permission.READ_PHONE_STATE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            appStart();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    public void processAndroidScheme() {}

    public void appStart() {
        Presenter presenter = getPresenter();
        // Without a presenter, the network counts as available.
        startFinish(presenter == null || presenter.isNetworkAvailable());
    }

    public void startFinish(boolean isSpread) {}

    public void showAdConfig(ADConfigB adConfigB) {}
}
