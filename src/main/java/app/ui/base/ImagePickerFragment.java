/*
 * Adds picture picking to the top-bar fragment by delegating to one lazily created
 * PictureSelector. Each public entry point first makes sure the selector exists and hands it the
 * result callback and crop class. It then either opens the camera or album directly or shows a
 * chooser, which is a list dialog or a full-screen popup menu. Activity results come back through
 * onActivityResult and are forwarded to the selector. The popup's extra button is left to
 * subclasses through onNormalPictureSelected.
 */
package app.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import lib.core.callback.DataCallback;

import app.ui.view.PictureMenuProvider;
import app.ui.presenter.PictureSelector;

import com.app.core.R;

public abstract class ImagePickerFragment extends TopBarFragment implements PictureMenuProvider {
   public PictureSelector selector = null;
   public final int albumIndex = 1;
   public final int cameraIndex = 0;

   /**
    * Creates the selector once and reuses it afterwards, so a later setCallback replaces the
    * earlier callback rather than creating a second selector.
    */
   private void ensureSelector() {
      if(this.selector == null) {
         this.selector = new PictureSelector(this, this.getActivity());
         this.selector.setScale(1.0F);
      }
   }

   public void pickFromAlbum(DataCallback<String> callback, Class<?> cropClass) {
      this.ensureSelector();
      this.selector.setCallback(callback, cropClass);
      this.selector.openAlbum();
   }

   /**
    * Any defaultIndex other than 0 or 1 stores the callback but shows nothing, so no picker opens.
    */
   public void pickPhoto(DataCallback<String> callback, Class<?> cropClass, int defaultIndex) {
      this.ensureSelector();
      this.selector.setCallback(callback, cropClass);
      // 1 shows a list dialog, 0 shows the popup menu
      if(defaultIndex == 1) {
         this.showTakePictureDialog();
      } else if(defaultIndex == 0) {
         this.showTakePictureMenu();
      }

   }

   /**
    * Uses selector without creating it, so an entry point such as pickPhoto must have run first.
    * The switch treats position 0 as camera, 1 as album and 2 as cancel, so the string array's
    * order must match.
    */
   public void showTakePictureDialog() {
      String[] items = this.getResources().getStringArray(R.array.array_takepic);
      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            switch(which) {
               case 0:
                  ImagePickerFragment.this.selector.takePhoto();
                  return;
               case 1:
                  ImagePickerFragment.this.selector.openAlbum();
                  return;
               case 2:
                  dialog.cancel();
               default:
            }
         }
      };
      (new AlertDialog.Builder(this.getActivity())).setItems(items, listener).setCancelable(false).show();
   }

   public abstract void onNormalPictureSelected();

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Results that arrive before any pick created the selector get only the parent's handling.
      if(this.selector != null) {
         this.selector.onActivityResult(requestCode, resultCode, data);
      }
   }

   @Override
   public void showTakePictureMenu() {
      View parent = View.inflate(this.getActivity(), R.layout.camera_pop_menu_normal, null);
      final Button cameraBtn = parent.findViewById(R.id.btn_camera_pop_camera);
      final Button albumBtn = parent.findViewById(R.id.btn_camera_pop_album);
      final Button cancelBtn = parent.findViewById(R.id.btn_camera_pop_cancel);
      final Button normalBtn = parent.findViewById(R.id.btn_camera_pop_normal);
      int width = this.getResources().getDisplayMetrics().widthPixels;
      int height = this.getResources().getDisplayMetrics().heightPixels;
      // Sized to the full display, so the popup and its background drawable cover the whole screen
      // while the buttons sit inside the inflated layout.
      final PopupWindow popupWindow = new PopupWindow(parent, width, height);
      popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
      popupWindow.setFocusable(true);
      // Outside touches do not dismiss it, so it closes only through the listener below.
      popupWindow.setOutsideTouchable(false);
      OnClickListener listener = new OnClickListener() {
         public void onClick(View view) {
            if(view == cameraBtn) {
               ImagePickerFragment.this.selector.takePhoto();
            } else if(view == albumBtn) {
               ImagePickerFragment.this.selector.openAlbum();
            } else if(view == normalBtn) {
               ImagePickerFragment.this.onNormalPictureSelected();
            }

            // Runs for every button, so Cancel, which has no branch above, only closes the popup,
            // and the other buttons close it after starting their action.
            popupWindow.dismiss();
         }
      };
      cameraBtn.setOnClickListener(listener);
      albumBtn.setOnClickListener(listener);
      cancelBtn.setOnClickListener(listener);
      normalBtn.setOnClickListener(listener);
      popupWindow.setBackgroundDrawable(new ColorDrawable(-1879048192));
      popupWindow.showAtLocation(this.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
   }

   /**
    * Goes straight to the camera, skipping both chooser forms.
    */
   public void takePhoto(DataCallback<String> callback, Class<?> cropClass) {
      this.ensureSelector();
      this.selector.setCallback(callback, cropClass);
      this.selector.takePhoto();
   }
}
