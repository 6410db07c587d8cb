/*
 * Lets a subclass get a picture through a lazily created PictureSelector, either straight from the
 * camera or the album, or by first showing a chooser: a system list dialog or a ChangePhotoDialog
 * menu. Each entry point creates the selector if needed and stores the caller's callback and class
 * on it, so that a later takePhoto or openAlbum call reports back through them. From API 23 on,
 * the chooser's camera choice first asks for the CAMERA runtime permission.
 * onRequestPermissionsResult then takes the photo or shows a toast.
 */
package com.app.baseproduct.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import lib.core.callback.DataCallback;
import lib.core.iview.IPictureMenuView;
import app.ui.presenter.PictureSelector;
import lib.base.presenter.Presenter;
import lib.core.ui.listener.OnItemClickListener;

import com.app.baseproduct.dialog.ChangePhotoDialog;
import com.app.core.R;

public abstract class DefaultCameraActivity extends BaseActivity implements IPictureMenuView {
    /**
     * Request code that onRequestPermissionsResult matches; results with any other code are
     * ignored there.
     */
    public final int permissionRequestCode = 200;
    public final int menuType = 0, dialogType = 1;
    public String[] permissions = new String[]{Manifest.permission.CAMERA};
    public PictureSelector presenter = null;

    /**
     * Creates the selector only once and hands it to setActivityResult; later calls keep the
     * existing instance.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new PictureSelector(this, this);
            setActivityResult(presenter);
        }
    }

    /**
     * Opens the camera at once, with no permission request, after storing callback and cls on the
     * selector.
     */
    public void camera(DataCallback<String> callback, Class<?> cls) {
        initPresenter();
        presenter.setCallback(callback, cls);
        presenter.takePhoto();
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new PictureSelector(this, this);
        }
        return presenter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            boolean canUseCamera = false;
            if (grantResults.length > 0) {
                canUseCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
            if (canUseCamera) {
                presenter.takePhoto();
            } else {
                showToast(R.string.no_permissions);
            }
        }
    }

    public void selectAlbum(DataCallback<String> callback, Class<?> cls) {
        initPresenter();
        presenter.setCallback(callback, cls);
        presenter.openAlbum();
    }

    public void showTakePictureDialog() {
        String[] array = getResources().getStringArray(R.array.array_takepic);
        // setCancelable(false) stops back presses and outside taps from closing the list, so the
        // user must pick an item.
        new AlertDialog.Builder(this)
                .setItems(array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into array_takepic: 0 camera, 1 album, 2 cancel (no
                        // case, so choosing it only closes the dialog).
                        switch (which) {
                            case 1:
                                presenter.openAlbum();
                                break;
                            case 0:
                                // Above LOLLIPOP_MR1 (API 23 and up), the photo waits for
                                // onRequestPermissionsResult; older versions take it directly.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    requestPermissions(permissions, permissionRequestCode);
                                } else {
                                    presenter.takePhoto();
                                }
                                break;
                        }
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void showTakePictureMenu() {
        ChangePhotoDialog dialog = new ChangePhotoDialog(this);
        dialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int type, Object object) {
                // The menu reports 1 for album and 2 for camera; any other type starts nothing.
                if (type == 1) {
                    presenter.openAlbum();
                } else if (type == 2) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        requestPermissions(permissions, permissionRequestCode);
                    } else {
                        presenter.takePhoto();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * type must be menuType (0) or dialogType (1). Any other value still stores the callback but
     * shows nothing.
     */
    public void takePicture(DataCallback<String> callback, Class<?> cls, int type) {
        initPresenter();
        presenter.setCallback(callback, cls);
        if (type == dialogType) {
            showTakePictureDialog();
        } else if (type == menuType) {
            showTakePictureMenu();
        }
    }
}
