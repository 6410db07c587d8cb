/*
 * Declares a single accessor through which a host supplies its Activity.
 */
package app.ui.base;

import android.app.Activity;

public interface ActivityHost {
   Activity getActivity();
}
