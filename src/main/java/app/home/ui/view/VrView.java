/*
 * Receives the poster VrPresenter loads, only when the answer reports no error.
 */
package app.home.ui.view;

import com.app.baseproduct.model.protocol.HomePosterP;

/** VR 页 */
public interface VrView {
    void showPoster(HomePosterP homePosterP);
}
