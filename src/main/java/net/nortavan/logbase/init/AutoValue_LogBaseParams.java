/*
 * Immutable value holding the five optional callbacks and handlers that LogBaseParams exposes,
 * plus a mutable Builder that collects them and produces an instance. Callers get the Builder
 * through LogBaseParams.builder(), set any subset of the five values, and call build(). Values
 * that are never set stay null. equals and hashCode compare all five values and treat null as
 * equal to null, so two instances built from the same callbacks match.
 */
package net.nortavan.logbase.init;

import android.support.annotation.Nullable;

import net.nortavan.logbase.DeviceIdCallback;
import net.nortavan.logpop.PopUpEventHandler;
import net.nortavan.logpush.CustomFieldHandler;
import net.nortavan.logpush.OnErrorTokenListener;
import net.nortavan.logpush.OnGetTokenListener;

final class AutoValue_LogBaseParams extends LogBaseParams {

  private final DeviceIdCallback deviceIdCallback;
  private final CustomFieldHandler customFieldHandler;
  private final OnGetTokenListener onGetTokenListener;
  private final OnErrorTokenListener onErrorTokenListener;
  private final PopUpEventHandler popUpEventHandler;

  /**
   * Private, so instances come only from Builder.build(). It stores the arguments as given with no
   * null checks, since all five values are optional.
   */
  private AutoValue_LogBaseParams(
      @Nullable DeviceIdCallback deviceIdCallback,
      @Nullable CustomFieldHandler customFieldHandler,
      @Nullable OnGetTokenListener onGetTokenListener,
      @Nullable OnErrorTokenListener onErrorTokenListener,
      @Nullable PopUpEventHandler popUpEventHandler) {
    this.deviceIdCallback = deviceIdCallback;
    this.customFieldHandler = customFieldHandler;
    this.onGetTokenListener = onGetTokenListener;
    this.onErrorTokenListener = onErrorTokenListener;
    this.popUpEventHandler = popUpEventHandler;
  }

  @Nullable
  @Override
  public DeviceIdCallback deviceIdCallback() {
    return deviceIdCallback;
  }

  @Nullable
  @Override
  public CustomFieldHandler customFieldHandler() {
    return customFieldHandler;
  }

  @Nullable
  @Override
  public OnGetTokenListener onGetTokenListener() {
    return onGetTokenListener;
  }

  @Nullable
  @Override
  public OnErrorTokenListener onErrorTokenListener() {
    return onErrorTokenListener;
  }

  @Nullable
  @Override
  public PopUpEventHandler popUpEventHandler() {
    return popUpEventHandler;
  }

  @Override
  public String toString() {
    // Prints each value through its own toString, so null values appear as the text null.
    return "LogBaseParams{"
        + "deviceIdCallback=" + deviceIdCallback + ", "
        + "customFieldHandler=" + customFieldHandler + ", "
        + "onGetTokenListener=" + onGetTokenListener + ", "
        + "onErrorTokenListener=" + onErrorTokenListener + ", "
        + "popUpEventHandler=" + popUpEventHandler
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LogBaseParams, not only this class, and reads the other side through its
    // accessors. Each field pair matches when both are null or when this field's equals accepts
    // the other.
    if (o instanceof LogBaseParams) {
      LogBaseParams that = (LogBaseParams) o;
      return ((this.deviceIdCallback == null) ? (that.deviceIdCallback() == null) : this.deviceIdCallback.equals(that.deviceIdCallback()))
           && ((this.customFieldHandler == null) ? (that.customFieldHandler() == null) : this.customFieldHandler.equals(that.customFieldHandler()))
           && ((this.onGetTokenListener == null) ? (that.onGetTokenListener() == null) : this.onGetTokenListener.equals(that.onGetTokenListener()))
           && ((this.onErrorTokenListener == null) ? (that.onErrorTokenListener() == null) : this.onErrorTokenListener.equals(that.onErrorTokenListener()))
           && ((this.popUpEventHandler == null) ? (that.popUpEventHandler() == null) : this.popUpEventHandler.equals(that.popUpEventHandler()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in a fixed order: multiply the running value by 1000003, then XOR in the
    // field's hash, using 0 for null. With all five fields null, h is just 1 multiplied by 1000003
    // five times, and int overflow wraps silently.
    int h = 1;
    h *= 1000003;
    h ^= (deviceIdCallback == null) ? 0 : this.deviceIdCallback.hashCode();
    h *= 1000003;
    h ^= (customFieldHandler == null) ? 0 : this.customFieldHandler.hashCode();
    h *= 1000003;
    h ^= (onGetTokenListener == null) ? 0 : this.onGetTokenListener.hashCode();
    h *= 1000003;
    h ^= (onErrorTokenListener == null) ? 0 : this.onErrorTokenListener.hashCode();
    h *= 1000003;
    h ^= (popUpEventHandler == null) ? 0 : this.popUpEventHandler.hashCode();
    return h;
  }

  /**
   * Holds no defaults and does no synchronization. Each setter overwrites the previous value and
   * returns this for chaining.
   */
  static final class Builder extends LogBaseParams.Builder {
    private DeviceIdCallback deviceIdCallback;
    private CustomFieldHandler customFieldHandler;
    private OnGetTokenListener onGetTokenListener;
    private OnErrorTokenListener onErrorTokenListener;
    private PopUpEventHandler popUpEventHandler;
    Builder() {
    }
    /**
     * Copies all five values from an existing instance, so a modified copy can be built from it.
     */
    Builder(LogBaseParams source) {
      this.deviceIdCallback = source.deviceIdCallback();
      this.customFieldHandler = source.customFieldHandler();
      this.onGetTokenListener = source.onGetTokenListener();
      this.onErrorTokenListener = source.onErrorTokenListener();
      this.popUpEventHandler = source.popUpEventHandler();
    }
    @Override
    public LogBaseParams.Builder deviceIdCallback(@Nullable DeviceIdCallback deviceIdCallback) {
      this.deviceIdCallback = deviceIdCallback;
      return this;
    }
    @Override
    public LogBaseParams.Builder customFieldHandler(@Nullable CustomFieldHandler customFieldHandler) {
      this.customFieldHandler = customFieldHandler;
      return this;
    }
    @Override
    public LogBaseParams.Builder onGetTokenListener(@Nullable OnGetTokenListener onGetTokenListener) {
      this.onGetTokenListener = onGetTokenListener;
      return this;
    }
    @Override
    public LogBaseParams.Builder onErrorTokenListener(@Nullable OnErrorTokenListener onErrorTokenListener) {
      this.onErrorTokenListener = onErrorTokenListener;
      return this;
    }
    @Override
    public LogBaseParams.Builder popUpEventHandler(@Nullable PopUpEventHandler popUpEventHandler) {
      this.popUpEventHandler = popUpEventHandler;
      return this;
    }
    /**
     * Never rejects input, and any field still unset passes through as null. Each call makes a new
     * instance, so later setter calls do not change objects already built.
     */
    @Override
    public LogBaseParams build() {
      return new AutoValue_LogBaseParams(
          this.deviceIdCallback,
          this.customFieldHandler,
          this.onGetTokenListener,
          this.onErrorTokenListener,
          this.popUpEventHandler);
    }
  }

}
