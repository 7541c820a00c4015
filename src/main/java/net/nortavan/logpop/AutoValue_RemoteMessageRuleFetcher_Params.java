/*
 * Holds the immutable settings for a RemoteMessageRuleFetcher request: application id, secret key,
 * environment, base URL and an optional etag. The constructor rejects null for every field except
 * etag, so equals and hashCode dereference those four without checks. Both treat a null etag as
 * equal only to another null etag. equals compares through the Params accessors, so any Params
 * instance with the same values matches.
 */
package net.nortavan.logpop;

import android.support.annotation.Nullable;

final class AutoValue_RemoteMessageRuleFetcher_Params extends RemoteMessageRuleFetcher.Params {

  private final String applicationId;
  private final String secretKey;
  private final String environment;
  private final String baseUrl;
  private final String etag;

  AutoValue_RemoteMessageRuleFetcher_Params(
      String applicationId,
      String secretKey,
      String environment,
      String baseUrl,
      @Nullable String etag) {
    // Each required field throws a NullPointerException naming that field when it is null. The
    // checks run in parameter order, so the first null argument is the one reported.
    if (applicationId == null) {
      throw new NullPointerException("Null applicationId");
    } else {
      this.applicationId = applicationId;
    }
    if (secretKey == null) {
      throw new NullPointerException("Null secretKey");
    } else {
      this.secretKey = secretKey;
    }
    if (environment == null) {
      throw new NullPointerException("Null environment");
    } else {
      this.environment = environment;
    }
    if (baseUrl == null) {
      throw new NullPointerException("Null baseUrl");
    } else {
      this.baseUrl = baseUrl;
    }
    this.etag = etag;
  }

  @Override
  String applicationId() {
    return applicationId;
  }

  @Override
  String secretKey() {
    return secretKey;
  }

  @Override
  String environment() {
    return environment;
  }

  @Override
  String baseUrl() {
    return baseUrl;
  }

  @Nullable
  @Override
  String etag() {
    return etag;
  }

  @Override
  public String toString() {
    return "Params{"
        + "applicationId=" + applicationId + ", "
        + "secretKey=" + secretKey + ", "
        + "environment=" + environment + ", "
        + "baseUrl=" + baseUrl + ", "
        + "etag=" + etag
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RemoteMessageRuleFetcher.Params) {
      RemoteMessageRuleFetcher.Params that = (RemoteMessageRuleFetcher.Params) o;
      // The four required fields use plain equals, and etag matches when both are null or both are
      // equal strings.
      return (this.applicationId.equals(that.applicationId()))
           && (this.secretKey.equals(that.secretKey()))
           && (this.environment.equals(that.environment()))
           && (this.baseUrl.equals(that.baseUrl()))
           && ((this.etag == null) ? (that.etag() == null) : this.etag.equals(that.etag()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, so
    // field order changes the result. A null etag contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= this.applicationId.hashCode();
    h *= 1000003;
    h ^= this.secretKey.hashCode();
    h *= 1000003;
    h ^= this.environment.hashCode();
    h *= 1000003;
    h ^= this.baseUrl.hashCode();
    h *= 1000003;
    h ^= (etag == null) ? 0 : this.etag.hashCode();
    return h;
  }
}
