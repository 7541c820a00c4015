/*
 * Writes application credentials and device identity into a caller's JSONObject in place and
 * returns that same object, so the result can be chained into further puts.
 */
package net.nortavan.logbase;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
    private static final String TAG = "JsonUtil";

    private JsonUtil() {
    }

    /**
     * Existing keys with the same names are overwritten. platform and token are put
     * unconditionally, and org.json removes a key put with null. environment is written only when
     * the device id has one, so otherwise the key is absent.
     */
    public static JSONObject append(@NonNull JSONObject json, @NonNull String applicationId,
                                    @NonNull String secretKey, @NonNull DeviceId deviceId)
            throws JSONException {
        if (json == null) {
            throw new NullPointerException("json");
        }
        if (applicationId == null) {
            throw new NullPointerException("applicationId");
        }
        if (secretKey == null) {
            throw new NullPointerException("secretKey");
        }
        if (deviceId == null) {
            throw new NullPointerException("deviceId");
        }

        json.put("applicationId", applicationId);
        json.put("secretKey", secretKey);
        json.put("platform", deviceId.platform().networkName());
        json.put("token", deviceId.token());

        LBEnvironment environment = deviceId.environment();
        if (null != environment) {
            json.put("environment", environment.networkName());
        }

        return json;
    }
}
