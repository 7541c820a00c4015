/*
 * Defines the optional callbacks an app can supply at startup and turns them, together with values
 * read from the app's resources, into the parameter objects each service needs. Resources are
 * looked up by name in the application's own package. Required strings throw when absent, while
 * optional ones fall back to null or a default. LogBaseInitializer calls loadCommonParams first
 * and passes its result into loadLogPushParams and loadLogPopParams, so the common settings are
 * read once and shared.
 */
package net.nortavan.logbase.init;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;

import net.nortavan.logbase.CommonParams;
import net.nortavan.logbase.DeviceIdCallback;
import net.nortavan.logbase.LBEnvironment;
import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.Logger;
import net.nortavan.logpop.LogPopParams;
import net.nortavan.logpop.PopUpEventHandler;
import net.nortavan.logpush.CustomFieldHandler;
import net.nortavan.logpush.OnErrorTokenListener;
import net.nortavan.logpush.OnGetTokenListener;
import net.nortavan.logpush.v2.LogPushParams;

public abstract class LogBaseParams {

  private static final String TAG = "LogBaseParams";

  @Nullable
  public abstract DeviceIdCallback deviceIdCallback();
  @Nullable
  public abstract CustomFieldHandler customFieldHandler();
  @Nullable
  public abstract OnGetTokenListener onGetTokenListener();
  @Nullable
  public abstract OnErrorTokenListener onErrorTokenListener();
  @Nullable
  public abstract PopUpEventHandler popUpEventHandler();

  /**
   * All-null instance used when the caller supplies no callbacks.
   */
  static LogBaseParams empty = builder().build();

  /**
   * Resolves development mode from three sources in order of precedence and stops at the first
   * value found: an explicit bool resource, then a class named by a string resource, then the
   * BuildConfig class under the application package. For example, with neither resource defined
   * and package a.b, it reads a.b.BuildConfig.DEBUG.
   */
  private static boolean readDebugFlag(Resources resources, String packageName) {
    // If set explicitly, use that
    Boolean debugFlag = loadNullableBoolean(resources, packageName, "logbase_debug");
    if (debugFlag != null) {
      return debugFlag;
    }

    // Check if `build_config_fully_qualified_package_name` is defined explicitly
    String buildConfigPackage = loadNullableString(resources, packageName, "build_config_fully_qualified_package_name");
    if (buildConfigPackage != null) {
      // The resource value is passed straight to Class.forName, so it must be a full class name
      // that includes the class itself, not just a package.
      debugFlag = readDebugField(buildConfigPackage);
      if (debugFlag != null) {
        return debugFlag;
      }
    }

    // Use packageName to load BuildConfig
    // It may fail if package name is different from the one in AndroidManifest.xml
    debugFlag = readDebugField(packageName + ".BuildConfig");
    if (debugFlag == null) {
      // No source gave a value, so initialization stops here rather than guessing between
      // development and production.
      throw new RuntimeException("" +
              "Cannot read debug flag. " +
              "Did you add <bool name=\"logbase_debug\">false</bool> to your res/values/logbase.xml?");
    }
    return debugFlag;
  }

  /**
   * Reads the static DEBUG field by reflection. The three caught failures return null so the
   * caller can try the next source. Other reflection errors propagate, for example when DEBUG is
   * not a static boolean.
   */
  private static Boolean readDebugField(String className) {
    try {
      Class<?> buildConfig = Class.forName(className);
      Field debugField = buildConfig.getField("DEBUG");
      return debugField.getBoolean(null);
    } catch (ClassNotFoundException e) {
      Logger.lib.w(TAG, "Class " + className + " is not found");
      return null;
    } catch (NoSuchFieldException e) {
      Logger.lib.w(TAG, className + ".DEBUG field is not found");
      return null;
    } catch (IllegalAccessException e) {
      Logger.lib.w(TAG, "Can't access " + className + ".DEBUG");
      return null;
    }
  }

  private static String loadString(Resources resources, String packageName, String key) {
    try {
      // getIdentifier returns 0 for an unknown name, and getString(0) then throws
      // NotFoundException. That exception is turned into a RuntimeException naming the missing
      // key.
      int id = resources.getIdentifier(key, "string", packageName);
      return resources.getString(id);
    } catch (Resources.NotFoundException e) {
      throw new RuntimeException(key + " is not defined in logbase.xml", e);
    }
  }

  private static String loadNullableString(Resources resources, String packageName, String key) {
    try {
      // Same lookup as loadString, but a missing resource is logged at verbose level and yields
      // null.
      int id = resources.getIdentifier(key, "string", packageName);
      return resources.getString(id);
    } catch (Resources.NotFoundException e) {
      Logger.lib.v(TAG, "String resource " + key + " not found in package " + packageName);
      return null;
    }
  }

  /**
   * Returns a boxed Boolean so that an absent resource can be told apart from an explicit false.
   */
  private static Boolean loadNullableBoolean(Resources resources, String packageName, String key) {
    try {
      int id = resources.getIdentifier(key, "bool", packageName);
      return resources.getBoolean(id);
    } catch (Resources.NotFoundException e) {
      Logger.lib.v(TAG, "Bool resource " + key + " not found in package " + packageName);
      return null;
    }
  }

  public static Builder builder() {
    return new AutoValue_LogBaseParams.Builder();
  }
  public static abstract class Builder {
    public abstract Builder deviceIdCallback(DeviceIdCallback deviceIdCallback);
    public abstract Builder customFieldHandler(CustomFieldHandler customFieldHandler);
    public abstract Builder onGetTokenListener(OnGetTokenListener onGetTokenListener);
    public abstract Builder onErrorTokenListener(OnErrorTokenListener onErrorTokenListener);
    public abstract Builder popUpEventHandler(PopUpEventHandler popUpEventHandler);
    public abstract LogBaseParams build();
  }

  CommonParams loadCommonParams(Activity activity) {
    Resources resources = activity.getResources();
    String packageName = activity.getApplicationInfo().packageName;

    String applicationId = loadString(resources, packageName, "logbase_application_id");
    String secretKey = loadString(resources, packageName, "logbase_secret_key");
    // May throw when no debug source exists; see readDebugFlag.
    boolean development = readDebugFlag(resources, packageName);

    Boolean enableDeviceTagValue = loadNullableBoolean(resources, packageName, "logbase_enable_device_tag");
    // Device tagging stays on unless the resource explicitly sets it to false.
    boolean enableDeviceTag = (enableDeviceTagValue != null) ? enableDeviceTagValue : true;

    String baseUrl = loadNullableString(resources, packageName, "logbase_base_url");
    // Without a logbase_base_url resource, the built-in default endpoint is used.
    if (baseUrl == null) {
      baseUrl = "https://sdk-api.analytics.example";
    }

    return CommonParams.builder().
            activity(activity).
            applicationId(applicationId).
            secretKey(secretKey).
            environment(development ? LBEnvironment.Development : LBEnvironment.Production).
            enableDeviceTag(enableDeviceTag).
            baseUrl(baseUrl).
            deviceIdCallback(deviceIdCallback()).
            build();
  }

  LogPushParams loadLogPushParams(Activity activity, CommonParams commonParams) {
    // The channel name is optional; when the resource is absent, null is passed through to the
    // builder.
    String defaultChannelName = loadNullableString(activity, "logpush_default_channel_name");

    return LogPushParams.builder().
            commonParams(commonParams).
            defaultChannelName(defaultChannelName).
            customFieldHandler(customFieldHandler()).
            onGetTokenListener(onGetTokenListener()).
            onErrorTokenListener(onErrorTokenListener()).build();
  }

  LogPopParams loadLogPopParams(Activity activity, CommonParams commonParams, LogBrain logBrain) {
    return LogPopParams.builder().
            commonParams(commonParams).
            popUpEventHandler(popUpEventHandler()).
            logBrain(logBrain).build();
  }

  private String loadString(Context context, String key) {
    Resources resources = context.getResources();
    String packageName = context.getApplicationInfo().packageName;
    return loadString(resources, packageName, key);
  }

  /**
   * Convenience overload that resolves resources and the package name from a Context.
   */
  private String loadNullableString(Context context, String key) {
    Resources resources = context.getResources();
    String packageName = context.getApplicationInfo().packageName;
    return loadNullableString(resources, packageName, key);
  }
}
