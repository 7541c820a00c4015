/*
 * Immutable value implementation of DeviceMigrator.Params, holding the application credentials,
 * the source and target DeviceId, and the base URL. The constructor rejects null for every one of
 * the five fields, so no later method needs null handling. equals() accepts any
 * DeviceMigrator.Params and compares the fields through its accessors. hashCode() folds the fields
 * in declaration order using multiply-then-XOR.
 */
package net.nortavan.logbase;

final class AutoValue_DeviceMigrator_Params extends DeviceMigrator.Params {

  private final String applicationId;
  private final String secretKey;
  private final DeviceId fromDeviceId;
  private final DeviceId toDeviceId;
  private final String baseUrl;

  /**
   * Each argument is checked in parameter order and assigned right away. The first null found
   * raises a NullPointerException whose message names that field, for example "Null secretKey".
   */
  AutoValue_DeviceMigrator_Params(
      String applicationId,
      String secretKey,
      DeviceId fromDeviceId,
      DeviceId toDeviceId,
      String baseUrl) {
    if (applicationId == null) {
      throw new NullPointerException("Null applicationId");
    }
    this.applicationId = applicationId;
    if (secretKey == null) {
      throw new NullPointerException("Null secretKey");
    }
    this.secretKey = secretKey;
    if (fromDeviceId == null) {
      throw new NullPointerException("Null fromDeviceId");
    }
    this.fromDeviceId = fromDeviceId;
    if (toDeviceId == null) {
      throw new NullPointerException("Null toDeviceId");
    }
    this.toDeviceId = toDeviceId;
    if (baseUrl == null) {
      throw new NullPointerException("Null baseUrl");
    }
    this.baseUrl = baseUrl;
  }

  /**
   * The accessors are package-private, so only code in this package can read the migration inputs.
   */
  @Override
  String applicationId() {
    return applicationId;
  }

  @Override
  String secretKey() {
    return secretKey;
  }

  @Override
  DeviceId fromDeviceId() {
    return fromDeviceId;
  }

  @Override
  DeviceId toDeviceId() {
    return toDeviceId;
  }

  @Override
  String baseUrl() {
    return baseUrl;
  }

  @Override
  public String toString() {
    return "Params{"
        + "applicationId=" + applicationId + ", "
        + "secretKey=" + secretKey + ", "
        + "fromDeviceId=" + fromDeviceId + ", "
        + "toDeviceId=" + toDeviceId + ", "
        + "baseUrl=" + baseUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DeviceMigrator.Params) {
      DeviceMigrator.Params that = (DeviceMigrator.Params) o;
      // fromDeviceId and toDeviceId are compared with DeviceId.equals, which covers platform,
      // token and environment.
      return (this.applicationId.equals(that.applicationId()))
           && (this.secretKey.equals(that.secretKey()))
           && (this.fromDeviceId.equals(that.fromDeviceId()))
           && (this.toDeviceId.equals(that.toDeviceId()))
           && (this.baseUrl.equals(that.baseUrl()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step is h = (h * 1000003) ^ fieldHash, applied in declaration order; swapping
    // fromDeviceId and toDeviceId generally changes the result.
    int h = 1;
    h *= 1000003;
    h ^= applicationId.hashCode();
    h *= 1000003;
    h ^= secretKey.hashCode();
    h *= 1000003;
    h ^= fromDeviceId.hashCode();
    h *= 1000003;
    h ^= toDeviceId.hashCode();
    h *= 1000003;
    h ^= baseUrl.hashCode();
    return h;
  }

}
