/*
 * Reports to the server that the app was opened from a push notification. It posts JSON to the
 * settings' base URL plus "/device/open". The body holds the application id, secret key and device
 * id, which JsonUtil adds, plus the push token passed in. The sending itself is left to
 * PostJsonTask, which calls genJson and getUrl.
 */
package net.nortavan.logpush;

import android.support.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.JsonUtil;
import net.nortavan.logbase.PostJsonTask;

import org.json.JSONException;
import org.json.JSONObject;

class SendOpenTask extends PostJsonTask {

    private static final String TAG = "SendOpenTask";

    private final Settings settings;
    private final DeviceId deviceId;
    private final String pushToken;

    SendOpenTask(@NonNull Settings settings, @NonNull DeviceId deviceId, @NonNull String pushToken) {
        this.settings = settings;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.append(json, settings.getApplicationId(), settings.getSecretKey(), deviceId);

        // The token is the only field that sets this request apart from the plain device
        // registration body.
        json.put("pushToken", pushToken);

        return json;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        // baseUrl is joined as-is, so it is expected to carry no trailing slash.
        return new URL(settings.getBaseUrl() + "/device/open");
    }
}
