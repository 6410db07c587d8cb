// Stands in for the device's identifier service (OAID), which can't be had here: it answers a stable id for this
// device, a random UUID made on first use and kept in the app's preferences, the same on every start.
package device.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OaidService {
    private OaidService() {
    }

    public static synchronized String getOaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
