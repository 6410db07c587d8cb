/*
 * A screen that PictureSelector works for; when it is also a Fragment, picture results go to it
 * directly.
 */
package app.ui.view;

/** A screen that can show its take-picture menu. */
public interface PictureMenuProvider {
    void showTakePictureMenu();
}
