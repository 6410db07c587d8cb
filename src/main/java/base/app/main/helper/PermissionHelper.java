package base.app.main.helper;

import android.content.Context;

/**
 * 取设备 OAID。本应用不带 OAID 服务，start 时即报告没有取到（空串）
 */
public class PermissionHelper {
    private final OaidListener listener;

    public PermissionHelper(OaidListener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        if (listener != null) listener.onOaidResult("", "");
    }

    public interface OaidListener {
        /** id 为设备标识，oaid 为空表示没有取到 */
        void onOaidResult(String id, String oaid);
    }
}
