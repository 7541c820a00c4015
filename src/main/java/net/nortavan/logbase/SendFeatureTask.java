/*
 * Sends the device's feature data at most once a day: advertising id, app name and package, OS
 * language, time zone and version, and device name. genJson returns null to skip sending when a
 * day has not passed, Play services are missing, or ad tracking is limited. onSuccess stores the
 * send time in Preferences under featureLastSent, which isTimeToSend reads on the next call.
 */
package net.nortavan.logbase;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class SendFeatureTask extends PostJsonTask {

    private static final String TAG = "SendFeatureTask";
    private static final long INTERVAL = TimeUnit.DAYS.toMillis(1);

    private final DeviceIdUseCase deviceIdUseCase;

    private Settings settings;

    public SendFeatureTask(
            Settings settings,
            DeviceIdUseCase deviceIdUseCase) {
        this.settings = settings;
        this.deviceIdUseCase = deviceIdUseCase;
    }


    private boolean isTimeToSend() {

        final long now = System.currentTimeMillis();
        final Preferences pref = new Preferences(settings.context());
        final long previousSent = pref.getLong("featureLastSent", 0);
        // INTERVAL is 86400000 ms and the test is strict: after a send at 1000, now 86401000 is
        // not yet due but 86401001 is. The default 0 makes a first send due at once.
        final boolean isTimeToSend = now - previousSent > INTERVAL;

        Logger.lib.v(TAG,
                "previousSent: " + previousSent +
                        ", now: " + now +
                        ", isTimeToSend: " + isTimeToSend);
        return isTimeToSend;
    }

    @Override
    protected JSONObject genJson() throws JSONException {

        if (!isTimeToSend()) {
            Logger.lib.d(TAG, "Not time to send");
            return null;
        }

        final Context context = settings.context();

        final AdvertisingIdClient.Info info;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesRepairableException e) {
            // IOException and the repairable Play services error are rethrown unchecked, while the
            // not-available case returns null and skips.
            throw new RuntimeException(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            return null;
        }

        if (info.isLimitAdTrackingEnabled()) {
            Logger.lib.i(TAG, "AdTracking is limited. abort Sending features.");
            return null;
        }

        String appName = null;
        final int appNameResId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        // getIdentifier returns 0 when no app_name string exists; appName then stays null and
        // JSONObject.put leaves the key out.
        if (appNameResId != 0) {
            appName = context.getResources().getString(appNameResId);
        }

        DeviceId id = deviceIdUseCase.currentDeviceId();

        JSONObject json = new JSONObject();
        JsonUtil.append(json, settings.applicationId(), settings.secretKey(), id);

        final JSONObject data = new JSONObject();

        data.put("advertisingId", info.getId());
        data.put("collectedAt", System.currentTimeMillis());
        data.put("appName", appName);
        data.put("appId", context.getPackageName());
        data.put("osLanguage", DeviceInfo.getOsLanguage());
        data.put("osTimezone", DeviceInfo.getOsTimeZone());
        data.put("osVersion", DeviceInfo.getOsVersion());
        data.put("deviceName", DeviceInfo.getDeviceName());

        json.put("data", data);
        return json;
    }

    @Override
    protected void onSuccess(RichHandler handler, HttpResponse response) {
        final long now = System.currentTimeMillis();
        final Preferences pref = new Preferences(settings.context());
        // The timestamp advances only here, so a failed send leaves the old value and the next
        // call tries again.
        pref.putLong("featureLastSent", now);
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(settings.baseUrl() + "/device/feature");
    }

    @Override
    public String getName() {
        return TAG;
    }
}
