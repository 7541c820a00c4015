/*
 * Public value type for a device identifier, where platform and token are required and environment
 * may be null; create() builds the generated immutable implementation, which rejects null platform
 * or token.
 */
package net.nortavan.logbase;

import android.support.annotation.Nullable;

public abstract class DeviceId {
  static DeviceId create(DeviceIdPlatform platform, String token, LBEnvironment environment) {
    return new AutoValue_DeviceId(platform, token, environment);
  }

  public abstract DeviceIdPlatform platform();
  public abstract String token();
  @Nullable
  public abstract LBEnvironment environment();
}
