/*
 * Immutable value implementation of Settings, holding a Context, the base URL, the application id,
 * the secret key and the environment. The constructor rejects null for each of them, so equals()
 * and hashCode() dereference the fields without guards. Equality accepts any Settings and compares
 * the fields through its accessors.
 */
package net.nortavan.logbase;

import android.content.Context;

final class AutoValue_Settings extends Settings {

  private final Context context;
  private final String baseUrl;
  private final String applicationId;
  private final String secretKey;
  private final LBEnvironment environment;

  /**
   * Validates in parameter order, so a Settings with both context and baseUrl null reports "Null
   * context".
   */
  AutoValue_Settings(
      Context context,
      String baseUrl,
      String applicationId,
      String secretKey,
      LBEnvironment environment) {
    if (context == null) {
      throw new NullPointerException("Null context");
    }
    this.context = context;
    if (baseUrl == null) {
      throw new NullPointerException("Null baseUrl");
    }
    this.baseUrl = baseUrl;
    if (applicationId == null) {
      throw new NullPointerException("Null applicationId");
    }
    this.applicationId = applicationId;
    if (secretKey == null) {
      throw new NullPointerException("Null secretKey");
    }
    this.secretKey = secretKey;
    if (environment == null) {
      throw new NullPointerException("Null environment");
    }
    this.environment = environment;
  }

  @Override
  Context context() {
    return context;
  }

  @Override
  String baseUrl() {
    return baseUrl;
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
  LBEnvironment environment() {
    return environment;
  }

  @Override
  public String toString() {
    return "Settings{"
        + "context=" + context + ", "
        + "baseUrl=" + baseUrl + ", "
        + "applicationId=" + applicationId + ", "
        + "secretKey=" + secretKey + ", "
        + "environment=" + environment
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Settings) {
      Settings that = (Settings) o;
      // context is compared with its own equals method, so two Settings built from different
      // Context objects can differ even when every string field matches.
      return (this.context.equals(that.context()))
           && (this.baseUrl.equals(that.baseUrl()))
           && (this.applicationId.equals(that.applicationId()))
           && (this.secretKey.equals(that.secretKey()))
           && (this.environment.equals(that.environment()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply by 1000003, then XOR the field hash, once per field in declaration order, starting
    // from 1.
    int h = 1;
    h *= 1000003;
    h ^= context.hashCode();
    h *= 1000003;
    h ^= baseUrl.hashCode();
    h *= 1000003;
    h ^= applicationId.hashCode();
    h *= 1000003;
    h ^= secretKey.hashCode();
    h *= 1000003;
    h ^= environment.hashCode();
    return h;
  }

}
