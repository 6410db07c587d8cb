/*
 * Adds an optional cancel hook, empty by default, on top of PictureMenuProvider.
 */
package lib.core.iview;

import app.ui.view.PictureMenuProvider;

/** A screen that shows a take-picture menu and hears when the user cancels it. */
public interface IPictureMenuView extends PictureMenuProvider {
    default void onPictureMenuCancel() {}
}
