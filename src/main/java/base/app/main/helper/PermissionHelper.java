/*
 * Fetches the device OAID synchronously through OaidService when start is called and hands it to
 * the listener, passing the same value as both id and oaid; with a null listener the value is
 * fetched and dropped.
 */
package base.app.main.helper;

import android.content.Context;

import device.identifier.OaidService;

/**
 * 取设备 OAID：向设备的标识服务要，start 时报告给 listener
 */
public class PermissionHelper {
    private final OaidListener listener;

    public PermissionHelper(OaidListener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        String oaid = OaidService.getOaid(context);
        if (listener != null) listener.onOaidResult(oaid, oaid);
    }

    public interface OaidListener {
        /** id 为设备标识（即 OAID），oaid 为空表示没有取到 */
        void onOaidResult(String id, String oaid);
    }
}
