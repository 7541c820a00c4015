/*
 * Immutable value implementation of DeviceId. The constructor rejects a null platform or token,
 * while environment may be null. equals() and hashCode() are built over all three fields, with a
 * null environment handled explicitly.
 */
package net.nortavan.logbase;

import android.support.annotation.Nullable;

final class AutoValue_DeviceId extends DeviceId {

  private final DeviceIdPlatform platform;
  private final String token;
  private final LBEnvironment environment;

  AutoValue_DeviceId(
      DeviceIdPlatform platform,
      String token,
      @Nullable LBEnvironment environment) {
    // Checks run in parameter order, so with both values null the exception names platform.
    if (platform == null) {
      throw new NullPointerException("Null platform");
    }
    this.platform = platform;
    if (token == null) {
      throw new NullPointerException("Null token");
    }
    this.token = token;
    this.environment = environment;
  }

  @Override
  public DeviceIdPlatform platform() {
    return platform;
  }

  @Override
  public String token() {
    return token;
  }

  @Nullable
  @Override
  public LBEnvironment environment() {
    return environment;
  }

  @Override
  public String toString() {
    return "DeviceId{"
        + "platform=" + platform + ", "
        + "token=" + token + ", "
        + "environment=" + environment
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DeviceId) {
      DeviceId that = (DeviceId) o;
      return (this.platform.equals(that.platform()))
           && (this.token.equals(that.token()))
           && (this.environment == null ? that.environment() == null : this.environment.equals(that.environment()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= platform.hashCode();
    h *= 1000003;
    h ^= token.hashCode();
    h *= 1000003;
    // A null environment contributes 0 after the final multiply, which keeps hashCode consistent
    // with equals.
    h ^= (environment == null) ? 0 : environment.hashCode();
    return h;
  }

}
