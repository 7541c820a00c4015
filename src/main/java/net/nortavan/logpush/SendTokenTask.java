/*
 * Registers the device with the server. It posts JSON with the application id, secret key and
 * device id to the settings' base URL plus "/device". Unlike the open report, it sends no push
 * token.
 */
package net.nortavan.logpush;

import java.net.MalformedURLException;
import java.net.URL;

import lombok.NonNull;

import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.JsonUtil;
import net.nortavan.logbase.PostJsonTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * デバイストークンを登録するタスク
 */

final class SendTokenTask extends PostJsonTask {

    private static final String TAG = "SendTokenTask";

    private final Settings settings;
    private final DeviceId deviceId;

    SendTokenTask(@NonNull Settings settings, @NonNull DeviceId deviceId) {
        this.settings = settings;
        this.deviceId = deviceId;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        JSONObject json = new JSONObject();
        // JsonUtil fills the body, which holds credentials and device id only.
        JsonUtil.append(json, settings.getApplicationId(), settings.getSecretKey(), deviceId);
        return json;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        // Sent to the same base URL as "/device/open", one path level up.
        return new URL(settings.getBaseUrl() + "/device");
    }
}
