/*
 * Holds the outcome of a RemoteMessageRuleFetcher fetch: a required Code plus an optional JSON
 * body, etag and maxAge. Only the code is null-checked at construction, so the other three may be
 * absent, and equals, hashCode and toString all accept them as null.
 */
package net.nortavan.logpop;

import android.support.annotation.Nullable;

final class AutoValue_RemoteMessageRuleFetcher_Result extends RemoteMessageRuleFetcher.Result {

  private final RemoteMessageRuleFetcher.Result.Code result;
  private final String json;
  private final String etag;
  private final Integer maxAge;

  AutoValue_RemoteMessageRuleFetcher_Result(
      RemoteMessageRuleFetcher.Result.Code result,
      @Nullable String json,
      @Nullable String etag,
      @Nullable Integer maxAge) {
    // A missing code fails here with a NullPointerException. json, etag and maxAge are stored as
    // given, including null.
    if (result == null) {
      throw new NullPointerException("Null result");
    } else {
      this.result = result;
    }
    this.json = json;
    this.etag = etag;
    this.maxAge = maxAge;
  }

  @Override
  RemoteMessageRuleFetcher.Result.Code result() {
    return result;
  }

  @Nullable
  @Override
  String json() {
    return json;
  }

  @Nullable
  @Override
  String etag() {
    return etag;
  }

  @Nullable
  @Override
  Integer maxAge() {
    return maxAge;
  }

  @Override
  public String toString() {
    return "Result{"
        + "result=" + result + ", "
        + "json=" + json + ", "
        + "etag=" + etag + ", "
        + "maxAge=" + maxAge
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RemoteMessageRuleFetcher.Result) {
      RemoteMessageRuleFetcher.Result that = (RemoteMessageRuleFetcher.Result) o;
      // Each nullable field matches when both sides are null or both are equal, so a result with a
      // null maxAge differs from one with maxAge 0.
      return (this.result.equals(that.result()))
           && ((this.json == null) ? (that.json() == null) : this.json.equals(that.json()))
           && ((this.etag == null) ? (that.etag() == null) : this.etag.equals(that.etag()))
           && ((this.maxAge == null) ? (that.maxAge() == null) : this.maxAge.equals(that.maxAge()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme in field order. Each null field
    // contributes 0, so a null field and a field whose hash is 0 give the same hash while still
    // comparing unequal.
    int h = 1;
    h *= 1000003;
    h ^= this.result.hashCode();
    h *= 1000003;
    h ^= (json == null) ? 0 : this.json.hashCode();
    h *= 1000003;
    h ^= (etag == null) ? 0 : this.etag.hashCode();
    h *= 1000003;
    h ^= (maxAge == null) ? 0 : this.maxAge.hashCode();
    return h;
  }
}
