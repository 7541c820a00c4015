/*
 * Immutable implementation of CommonParams that holds seven settings fields, plus its mutable
 * Builder. Values enter only through Builder.build(), because the constructor is private. build()
 * checks every property except deviceIdCallback for null before constructing, so equals() and
 * hashCode() can dereference those fields directly. Builder(CommonParams) copies an existing
 * instance so that it can be changed and rebuilt.
 */
package net.nortavan.logbase;

import android.app.Activity;
import android.support.annotation.Nullable;

final class AutoValue_CommonParams extends CommonParams {

  private final Activity activity;
  private final String applicationId;
  private final String secretKey;
  private final LBEnvironment environment;
  private final boolean enableDeviceTag;
  private final String baseUrl;
  private final DeviceIdCallback deviceIdCallback;

  /**
   * Private, so only Builder.build() calls it; no null checks here, because build() has already
   * rejected missing required properties.
   */
  private AutoValue_CommonParams(
      Activity activity,
      String applicationId,
      String secretKey,
      LBEnvironment environment,
      boolean enableDeviceTag,
      String baseUrl,
      @Nullable DeviceIdCallback deviceIdCallback) {
    this.activity = activity;
    this.applicationId = applicationId;
    this.secretKey = secretKey;
    this.environment = environment;
    this.enableDeviceTag = enableDeviceTag;
    this.baseUrl = baseUrl;
    this.deviceIdCallback = deviceIdCallback;
  }

  @Override
  public Activity activity() {
    return activity;
  }

  @Override
  public String applicationId() {
    return applicationId;
  }

  @Override
  public String secretKey() {
    return secretKey;
  }

  @Override
  public LBEnvironment environment() {
    return environment;
  }

  @Override
  public boolean enableDeviceTag() {
    return enableDeviceTag;
  }

  @Override
  public String baseUrl() {
    return baseUrl;
  }

  @Nullable
  @Override
  public DeviceIdCallback deviceIdCallback() {
    return deviceIdCallback;
  }

  @Override
  public String toString() {
    return "CommonParams{"
        + "activity=" + activity + ", "
        + "applicationId=" + applicationId + ", "
        + "secretKey=" + secretKey + ", "
        + "environment=" + environment + ", "
        + "enableDeviceTag=" + enableDeviceTag + ", "
        + "baseUrl=" + baseUrl + ", "
        + "deviceIdCallback=" + deviceIdCallback
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CommonParams, not only this class, and compares through the other side's
    // accessors. Another subclass with the same values therefore counts as equal.
    if (o instanceof CommonParams) {
      CommonParams that = (CommonParams) o;
      return (this.activity.equals(that.activity()))
           && (this.applicationId.equals(that.applicationId()))
           && (this.secretKey.equals(that.secretKey()))
           && (this.environment.equals(that.environment()))
           && (this.enableDeviceTag == that.enableDeviceTag())
           && (this.baseUrl.equals(that.baseUrl()))
           && (this.deviceIdCallback == null ? that.deviceIdCallback() == null : this.deviceIdCallback.equals(that.deviceIdCallback()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each field multiplies by 1000003 and then XORs in that field's hash, so
    // field order affects the result. With only activity hashing to 5, the first steps give
    // 1*1000003 = 1000003, then 1000003 ^ 5 = 1000006.
    int h = 1;
    h *= 1000003;
    h ^= activity.hashCode();
    h *= 1000003;
    h ^= applicationId.hashCode();
    h *= 1000003;
    h ^= secretKey.hashCode();
    h *= 1000003;
    h ^= environment.hashCode();
    h *= 1000003;
    // Uses the same constants as Boolean.hashCode(): 1231 for true, 1237 for false.
    h ^= enableDeviceTag ? 1231 : 1237;
    h *= 1000003;
    h ^= baseUrl.hashCode();
    h *= 1000003;
    // A null callback contributes 0, which matches equals() treating two null callbacks as equal.
    h ^= (deviceIdCallback == null) ? 0 : deviceIdCallback.hashCode();
    return h;
  }

  static final class Builder extends CommonParams.Builder {
    private Activity activity;
    private String applicationId;
    private String secretKey;
    private LBEnvironment environment;
    /**
     * Boxed rather than primitive, so that "never set" (null) can be told apart from false in
     * build().
     */
    private Boolean enableDeviceTag;
    private String baseUrl;
    private DeviceIdCallback deviceIdCallback;
    Builder() {
    }
    /**
     * Copies every accessor value, including the optional callback, so build() on an unchanged
     * copy produces an equal instance.
     */
    Builder(CommonParams source) {
      this.activity = source.activity();
      this.applicationId = source.applicationId();
      this.secretKey = source.secretKey();
      this.environment = source.environment();
      this.enableDeviceTag = source.enableDeviceTag();
      this.baseUrl = source.baseUrl();
      this.deviceIdCallback = source.deviceIdCallback();
    }
    @Override
    public CommonParams.Builder activity(Activity activity) {
      this.activity = activity;
      return this;
    }
    @Override
    public CommonParams.Builder applicationId(String applicationId) {
      this.applicationId = applicationId;
      return this;
    }
    @Override
    public CommonParams.Builder secretKey(String secretKey) {
      this.secretKey = secretKey;
      return this;
    }
    @Override
    public CommonParams.Builder environment(LBEnvironment environment) {
      this.environment = environment;
      return this;
    }
    @Override
    public CommonParams.Builder enableDeviceTag(boolean enableDeviceTag) {
      this.enableDeviceTag = enableDeviceTag;
      return this;
    }
    @Override
    public CommonParams.Builder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }
    @Override
    public CommonParams.Builder deviceIdCallback(@Nullable DeviceIdCallback deviceIdCallback) {
      this.deviceIdCallback = deviceIdCallback;
      return this;
    }
    @Override
    public CommonParams build() {
      // Collects the name of each unset required property into one message. With activity and
      // secretKey unset, the exception reads "Missing required properties: activity secretKey".
      String missing = "";
      if (activity == null) {
        missing += " activity";
      }
      if (applicationId == null) {
        missing += " applicationId";
      }
      if (secretKey == null) {
        missing += " secretKey";
      }
      if (environment == null) {
        missing += " environment";
      }
      if (enableDeviceTag == null) {
        missing += " enableDeviceTag";
      }
      if (baseUrl == null) {
        missing += " baseUrl";
      }
      // deviceIdCallback is not checked here, so it stays optional and may be built as null.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // enableDeviceTag is auto-unboxed here, which is safe only because the null check above has
      // already passed.
      return new AutoValue_CommonParams(
          this.activity,
          this.applicationId,
          this.secretKey,
          this.environment,
          this.enableDeviceTag,
          this.baseUrl,
          this.deviceIdCallback);
    }
  }

}
