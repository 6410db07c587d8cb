/*
 * The two showToast overloads take a message string or a string resource id; StreetScapePresenter
 * uses both.
 */
package lib.main.app.view;

import com.app.baseproduct.model.protocol.HandpickDetailP;

/** 街景详情页 */
public interface StreetScapeView {
    void onDetailLoaded(HandpickDetailP detail);

    void onLoadEmpty();

    void startRequestData();

    void requestDataFinish();

    void showToast(String msg);

    void showToast(int msgId);
}
