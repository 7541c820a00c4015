/*
 * Produces a DeviceFeature snapshot at most about once a day and records when a snapshot was last
 * sent. getFeature() returns null when the day has not yet passed, when the advertising id cannot
 * be read, or when ad tracking is limited. Callers must call notifyFeatureSent() after a
 * successful send, because that timestamp alone drives the daily gate.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

class DeviceFeatureRepositoryImpl implements DeviceFeatureRepository {
  private static final String TAG = "DeviceFeatureRepository";
  private static final long INTERVAL = TimeUnit.DAYS.toMillis(1);
  private final Context context;

  DeviceFeatureRepositoryImpl(@NonNull Context context) {
    // Keeps the application context rather than the one passed in, so a short-lived context is not
    // retained.
    this.context = context.getApplicationContext();
  }

  @Override
  public DeviceFeature getFeature() {
    if (!isTimeToSend()) return null;

    AdvertisingIdClient.Info idInfo;
    try {
      // The advertising id lookup blocks and must not run on the main thread. Any of the listed
      // failures makes this call return null, with no retry.
      idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
    } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
      return null;
    }
    if (idInfo.isLimitAdTrackingEnabled()) {
      Logger.lib.i(TAG, "AdTracking is limited. abort Sending features.");
      return null;
    }

    // getIdentifier returns 0 when the app defines no app_name string resource, and appName is
    // then left null.
    int resId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
    String appName = resId != 0 ? context.getResources().getString(resId) : null;
    return new DeviceFeature(idInfo.getId(),
        System.currentTimeMillis(),
        appName,
        context.getPackageName(),
        DeviceInfo.getOsLanguage(),
        DeviceInfo.getOsTimeZone(),
        DeviceInfo.getOsVersion(),
        DeviceInfo.getDeviceName());
  }

  @Override
  public void notifyFeatureSent() {
    long now = System.currentTimeMillis();
    // Stores the send time under "featureLastSent", the same key isTimeToSend() reads.
    new Preferences(context).putLong("featureLastSent", now);
  }

  private boolean isTimeToSend() {
    long now = System.currentTimeMillis();
    // The default of 0 means a device that has never sent counts as due on its first check.
    long previous = new Preferences(context).getLong("featureLastSent", 0L);
    // Strictly greater than 86,400,000 ms: a send at exactly 24 hours after the last one is still
    // refused.
    boolean result = now - previous > INTERVAL;
    Logger.lib.v(TAG, "previousSent: " + previous + ", now: " + now + ", isTimeToSend: " + result);
    return result;
  }
}
