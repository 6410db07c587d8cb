// Stands in for the one-key sign-in SDK's click callback of a custom view on the auth page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
