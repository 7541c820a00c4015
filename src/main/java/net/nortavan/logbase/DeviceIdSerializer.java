/*
 * Converts a DeviceId to a single colon-separated string and back, so it can be kept as a Bundle
 * string.
 */
package net.nortavan.logbase;

import android.support.annotation.NonNull;

class DeviceIdSerializer {
  private static final String TAG = "DeviceIdSerializer";

  private static final String VERSION = "1";
  private static final String NULL_STRING = "";
  private static final String SEP = ":";

  @NonNull
  String serialize(DeviceId deviceId) {
    LBEnvironment environment = deviceId.environment();
    // The format is version:platform:environment:token, with an empty environment segment for
    // null. For example, Android with no environment and token a:b gives 1:Android::a:b.
    StringBuilder builder = new StringBuilder()
        .append(VERSION).append(SEP)
        .append(deviceId.platform().name()).append(SEP)
        .append(environment != null ? environment.name() : NULL_STRING).append(SEP)
        .append(deviceId.token());
    return builder.toString();
  }

  DeviceId parse(String string) {
    // The limit of 4 keeps any colons inside the token: 1:Android::a:b splits into 1, Android,
    // empty and a:b. Fewer than four parts yields null.
    String[] ary = string.split(SEP, 4);
    if (ary.length != 4) {
      return null;
    }

    try {
      // Only version 1 is understood; any other prefix is logged and yields null.
      if (VERSION.equals(ary[0])) {
        DeviceIdPlatform platform = DeviceIdPlatform.valueOf(ary[1]);
        LBEnvironment environment = NULL_STRING.equals(ary[2])
            ? null
            : LBEnvironment.valueOf(ary[2]);
        return DeviceId.create(platform, ary[3], environment);
      } else {
        Logger.lib.e(TAG, "Unknown version: " + string);
        return null;
      }
    } catch (NullPointerException e) {
      Logger.lib.w(TAG, "NPE on parse()", e);
      return null;
    }
  }
}
