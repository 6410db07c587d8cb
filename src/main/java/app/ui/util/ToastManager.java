/*
 * Keeps the last Toast it showed so that every show can cancel it first. Both show methods build
 * the toast on the application context, so no Activity is held.
 */
package app.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/** Shows one toast at a time: a new one replaces the one showing. */
public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();
    /**
     * The toast most recently shown, or null after cancel.
     */
    private Toast toast;

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public void show(Context context, String msg) {
        // A null context or message does nothing, and the toast currently showing stays.
        if (context == null || msg == null) {
            return;
        }
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** The text goes into textViewId of layoutId, shown at gravity; negative offsets mean 0. */
    public void show(Context context, String msg, int layoutId, int textViewId, int gravity, int yOffset, int xOffset) {
        if (context == null || msg == null) {
            return;
        }
        cancel();
        View view = View.inflate(context, layoutId, null);
        ((TextView) view.findViewById(textViewId)).setText(msg);
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The parameters arrive with y before x, but setGravity takes x first; for example,
        // yOffset -20 and xOffset 30 give x 30 and y 0.
        toast.setGravity(gravity, Math.max(xOffset, 0), Math.max(yOffset, 0));
        toast.show();
    }
}
