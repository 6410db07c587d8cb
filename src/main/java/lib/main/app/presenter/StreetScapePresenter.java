/*
 * setId must run before loadDetail, since the id field is read when the request is sent. Every
 * reply first ends the loading state, then either delivers the detail or shows a toast and calls
 * onLoadEmpty.
 */
package lib.main.app.presenter;

import com.app.baseproduct.model.protocol.HandpickDetailP;
import com.brasazo.main.R;

import lib.base.presenter.Presenter;
import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;
import lib.main.app.view.StreetScapeView;

/** 街景详情：按 id 从服务器取详情；取不到时提示原因并回调 onLoadEmpty */
public class StreetScapePresenter extends Presenter {
    private final StreetScapeView view;
    private String id;

    public StreetScapePresenter(StreetScapeView view) {
        this.view = view;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** showLoading: 请求期间显示加载框 */
    public void loadDetail(boolean showLoading) {
        if (showLoading) view.startRequestData();
        ApiManager.getInstance().getStreetscapeDetail(id, new DataCallback<HandpickDetailP>() {
            @Override
            public void dataCallback(HandpickDetailP data) {
                // Called on every reply, even when showLoading was false and startRequestData
                // never ran.
                view.requestDataFinish();
                if (data != null && data.isErrorNone()) {
                    view.onDetailLoaded(data);
                    return;
                }
                // A null reply shows the fixed string resource; an error reply shows the server's
                // reason.
                if (data == null) view.showToast(R.string.error_request_fail);
                else view.showToast(data.getError_reason());
                view.onLoadEmpty();
            }
        });
    }
}
