/*
 * Base for presenters. It supplies the process-wide application context from CoreApplication, a
 * connectivity check, and a shortcut to the wireless settings, plus empty lifecycle hooks for
 * subclasses to override. Everything goes through the application context, so a presenter holds no
 * activity of its own.
 */
package lib.base.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.app.activity.CoreApplication;

/**
 * Base of every presenter: network state and the host's lifecycle (onResume, onPause, onDestroy).
 */
public class Presenter {

    public Context getAppContext() {
        return CoreApplication.getApplication();
    }

    public boolean isNetworkAvailable() {
        Context context = getAppContext();
        // The application may not be set yet; that case is reported as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is known but not connected still counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Opens the system's wireless settings so the user can turn the network on. */
    public void openNetwork() {
        Context context = getAppContext();
        if (context != null) {
            // The new-task flag is required because this starts an activity from an application
            // context.
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Receives the host activity's results once registered with BaseActivity.setActivityResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
