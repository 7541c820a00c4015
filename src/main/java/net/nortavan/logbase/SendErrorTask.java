/*
 * Builds the JSON error report sent to the fixed ERROR_URL. It holds the given error text, the OS
 * name and version, the device name, and memory figures of the current process.
 */
package net.nortavan.logbase;

import android.os.Debug;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリ内で発生したエラーを端末情報と共に送信します。
 */
final class SendErrorTask extends PostJsonTask {

    private static final String TAG = "SendErrorTask";

    public static final String ERROR_URL = "https://sdk-api.service.example/error";

    private final String error;

    SendErrorTask(String error) {
        this.error = error;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("error", error);


        json.put("os", "Android");
        json.put("osVersion", DeviceInfo.getOsVersion());
        json.put("name", DeviceInfo.getDeviceName());


        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        // Keys map to Debug.MemoryInfo totals: totalMemory is total PSS, usedMemory is total
        // private dirty and maxMemory is total shared dirty, each in kilobytes.
        json.put("totalMemory", memoryInfo.getTotalPss());
        json.put("usedMemory", memoryInfo.getTotalPrivateDirty());
        json.put("maxMemory", memoryInfo.getTotalSharedDirty());

        return json;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(ERROR_URL);
    }

    @Override
    public String getName() {
        return TAG;
    }

}
