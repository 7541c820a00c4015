/*
 * Abstract description of the SDK's start-up parameters, created through builder(). builder()
 * pre-fills the base URL and the device-tag flag, so callers must supply the activity, application
 * id, secret key and environment before build(). The device id callback may be left out.
 */
package net.nortavan.logbase;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

public abstract class CommonParams {
  private static final String TAG = "CommonParams";
  public static final String DEFAULT_BASE_URL = "https://sdk-api.logbase.jp";
  public static final boolean DEFAULT_ENABLE_DEVICE_TAG = true;

  /**
   * The preset defaults can still be overridden, because later calls to baseUrl() or
   * enableDeviceTag() replace them.
   */
  public static Builder builder() {
    return new AutoValue_CommonParams.Builder()
        .baseUrl(DEFAULT_BASE_URL)
        .enableDeviceTag(DEFAULT_ENABLE_DEVICE_TAG);
  }

  public abstract Activity activity();
  /**
   * Derived from activity() on every call rather than stored, so it always follows the activity
   * this instance holds.
   */
  public Context applicationContext() {
    return activity().getApplicationContext();
  }
  public abstract String applicationId();
  public abstract String secretKey();
  public abstract LBEnvironment environment();
  public abstract boolean enableDeviceTag();
  public abstract String baseUrl();
  @Nullable
  public abstract DeviceIdCallback deviceIdCallback();

  public static abstract class Builder {
    public abstract Builder activity(Activity activity);
    public abstract Builder applicationId(String appId);
    public abstract Builder secretKey(String key);
    public abstract Builder environment(LBEnvironment environment);
    public abstract Builder enableDeviceTag(boolean collect);
    public abstract Builder baseUrl(String baseUrl);
    public abstract Builder deviceIdCallback(@Nullable DeviceIdCallback callback);
    public abstract CommonParams build();
  }
}
