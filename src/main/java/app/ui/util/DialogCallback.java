/*
 * Called by a confirm dialog with the dialog itself and the number of the button that was pressed.
 */
package app.ui.util;

import android.content.DialogInterface;

/** Answer of a confirm dialog: type 0 is the positive button, 1 the negative one. */
public interface DialogCallback {
    void onClick(DialogInterface dialog, int type);
}
