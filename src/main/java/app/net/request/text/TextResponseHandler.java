/*
 * Adapts a String request to two callbacks: a non-null response passes its data to onSuccess, and
 * an error's code field is logged and turned into a message by ErrorMessages.getMessage for
 * onFailure.
 */
package app.net.request.text;

import app.net.request.Response;
import app.net.request.TypedRequest;
import app.net.request.util.ErrorMessages;
import sdk.config.foundation.util.LogUtil;

import com.mbridge.msdk.foundation.same.net.a.a_2;

public abstract class TextResponseHandler extends TypedRequest<String> {

    public static final String TAG = "a";

    @Override
    public final void deliverResponse(Response<String> response) {
        if (response != null) {
            onSuccess(response.data);
        }
    }

    @Override
    public final void deliverError(a_2 error) {
        LogUtil.d(TAG, "errorCode = " + error.a);
        onFailure(ErrorMessages.getMessage(error.a));
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(String errorMessage);
}
