/*
 * Holds the push-logging settings as an immutable value: a required CommonParams plus an optional
 * channel name, a custom field handler and two token listeners. The nested Builder collects the
 * values through chained setters. build() checks that commonParams is set, then passes all five
 * values to the private constructor. Afterwards the values can only be read through the accessors.
 * equals and hashCode cover the same five values and treat two nulls as equal, so two instances
 * built from the same inputs compare equal and hash alike.
 */
package net.nortavan.logpush.v2;

import android.support.annotation.Nullable;

import net.nortavan.logbase.CommonParams;
import net.nortavan.logpush.CustomFieldHandler;
import net.nortavan.logpush.OnErrorTokenListener;
import net.nortavan.logpush.OnGetTokenListener;

final class AutoValue_LogPushParams extends LogPushParams {

  private final CommonParams commonParams;
  private final String defaultChannelName;
  private final CustomFieldHandler customFieldHandler;
  private final OnGetTokenListener onGetTokenListener;
  private final OnErrorTokenListener onErrorTokenListener;

  /**
   * Only build() calls this constructor, so commonParams is non-null here. The four optional
   * values are stored as given, null included.
   */
  private AutoValue_LogPushParams(
      CommonParams commonParams,
      @Nullable String defaultChannelName,
      @Nullable CustomFieldHandler customFieldHandler,
      @Nullable OnGetTokenListener onGetTokenListener,
      @Nullable OnErrorTokenListener onErrorTokenListener) {
    this.commonParams = commonParams;
    this.defaultChannelName = defaultChannelName;
    this.customFieldHandler = customFieldHandler;
    this.onGetTokenListener = onGetTokenListener;
    this.onErrorTokenListener = onErrorTokenListener;
  }

  @Override
  public CommonParams commonParams() {
    return commonParams;
  }

  @Override
  @Nullable
  public String defaultChannelName() {
    return defaultChannelName;
  }

  @Override
  @Nullable
  public CustomFieldHandler customFieldHandler() {
    return customFieldHandler;
  }

  @Override
  @Nullable
  public OnGetTokenListener onGetTokenListener() {
    return onGetTokenListener;
  }

  @Override
  @Nullable
  public OnErrorTokenListener onErrorTokenListener() {
    return onErrorTokenListener;
  }

  @Override
  public String toString() {
    // An optional value that was never set prints as "null", for example defaultChannelName=null.
    return "LogPushParams{"
         + "commonParams=" + commonParams + ", "
         + "defaultChannelName=" + defaultChannelName + ", "
         + "customFieldHandler=" + customFieldHandler + ", "
         + "onGetTokenListener=" + onGetTokenListener + ", "
         + "onErrorTokenListener=" + onErrorTokenListener
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any LogPushParams is accepted, not just this class, so the other side is read through its
    // accessors rather than its fields.
    if (o instanceof LogPushParams) {
      LogPushParams that = (LogPushParams) o;
      // commonParams needs no null guard because build() refuses to create an instance without it.
      // Each optional pair matches when both are null or when equals holds.
      return (this.commonParams.equals(that.commonParams()))
           && ((this.defaultChannelName == null) ? (that.defaultChannelName() == null) : this.defaultChannelName.equals(that.defaultChannelName()))
           && ((this.customFieldHandler == null) ? (that.customFieldHandler() == null) : this.customFieldHandler.equals(that.customFieldHandler()))
           && ((this.onGetTokenListener == null) ? (that.onGetTokenListener() == null) : this.onGetTokenListener.equals(that.onGetTokenListener()))
           && ((this.onErrorTokenListener == null) ? (that.onErrorTokenListener() == null) : this.onErrorTokenListener.equals(that.onErrorTokenListener()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field folds in by multiplying by 1000003 and then XORing in that field's hash, with
    // null counting as 0. With every optional value null, h becomes 1000003 ^
    // commonParams.hashCode(), and the later steps only multiply. Overflow wraps silently under
    // int arithmetic.
    int h = 1;
    h *= 1000003;
    h ^= this.commonParams.hashCode();
    h *= 1000003;
    h ^= (defaultChannelName == null) ? 0 : this.defaultChannelName.hashCode();
    h *= 1000003;
    h ^= (customFieldHandler == null) ? 0 : this.customFieldHandler.hashCode();
    h *= 1000003;
    h ^= (onGetTokenListener == null) ? 0 : this.onGetTokenListener.hashCode();
    h *= 1000003;
    h ^= (onErrorTokenListener == null) ? 0 : this.onErrorTokenListener.hashCode();
    return h;
  }

  /**
   * Every field starts as null, and a repeated setter call overwrites the earlier value. build()
   * reads the current values each time, so one builder can produce several instances.
   */
  static final class Builder extends LogPushParams.Builder {
    private CommonParams commonParams;
    private String defaultChannelName;
    private CustomFieldHandler customFieldHandler;
    private OnGetTokenListener onGetTokenListener;
    private OnErrorTokenListener onErrorTokenListener;
    Builder() {
    }
    /**
     * Copies all five values from an existing instance, so a caller can change a few of them and
     * rebuild.
     */
    Builder(LogPushParams source) {
      this.commonParams = source.commonParams();
      this.defaultChannelName = source.defaultChannelName();
      this.customFieldHandler = source.customFieldHandler();
      this.onGetTokenListener = source.onGetTokenListener();
      this.onErrorTokenListener = source.onErrorTokenListener();
    }
    @Override
    public LogPushParams.Builder commonParams(CommonParams commonParams) {
      this.commonParams = commonParams;
      return this;
    }
    @Override
    public LogPushParams.Builder defaultChannelName(@Nullable String defaultChannelName) {
      this.defaultChannelName = defaultChannelName;
      return this;
    }
    @Override
    public LogPushParams.Builder customFieldHandler(@Nullable CustomFieldHandler customFieldHandler) {
      this.customFieldHandler = customFieldHandler;
      return this;
    }
    @Override
    public LogPushParams.Builder onGetTokenListener(@Nullable OnGetTokenListener onGetTokenListener) {
      this.onGetTokenListener = onGetTokenListener;
      return this;
    }
    @Override
    public LogPushParams.Builder onErrorTokenListener(@Nullable OnErrorTokenListener onErrorTokenListener) {
      this.onErrorTokenListener = onErrorTokenListener;
      return this;
    }
    @Override
    public LogPushParams build() {
      // Names of missing required properties are appended one by one. Only commonParams is
      // checked, so a failure reads "Missing required properties: commonParams".
      String missing = "";
      if (commonParams == null) {
        missing += " commonParams";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LogPushParams(
          this.commonParams,
          this.defaultChannelName,
          this.customFieldHandler,
          this.onGetTokenListener,
          this.onErrorTokenListener);
    }
  }

}
