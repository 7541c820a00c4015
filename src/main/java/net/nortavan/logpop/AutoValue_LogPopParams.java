/*
 * Immutable configuration holding a required CommonParams and an optional PopUpEventHandler and
 * LogBrain, built through the nested Builder. build() checks only commonParams, so the other two
 * fields may be null in any instance. equals and hashCode therefore guard the optional fields: two
 * nulls compare equal, and a null adds 0 to the hash. commonParams is used without a null check.
 */
package net.nortavan.logpop;

import android.support.annotation.Nullable;

import net.nortavan.logbase.CommonParams;
import net.nortavan.logbase.LogBrain;

@SuppressWarnings({"unchecked", "rawtypes"})
final class AutoValue_LogPopParams extends LogPopParams {

  private final CommonParams commonParams;
  private final PopUpEventHandler popUpEventHandler;
  private final LogBrain logBrain;

  private AutoValue_LogPopParams(
      CommonParams commonParams,
      @Nullable PopUpEventHandler popUpEventHandler,
      @Nullable LogBrain logBrain) {
    this.commonParams = commonParams;
    this.popUpEventHandler = popUpEventHandler;
    this.logBrain = logBrain;
  }

  @Override
  public CommonParams commonParams() {
    return commonParams;
  }

  @Override
  @Nullable
  public PopUpEventHandler popUpEventHandler() {
    return popUpEventHandler;
  }

  @Override
  @Nullable
  public LogBrain logBrain() {
    return logBrain;
  }

  @Override
  public String toString() {
    return "LogPopParams{"
        + "commonParams=" + commonParams
        + ", popUpEventHandler=" + popUpEventHandler
        + ", logBrain=" + logBrain
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LogPopParams) {
      LogPopParams that = (LogPopParams) o;
      // Matches any LogPopParams through its accessors. commonParams is compared directly because
      // build() guarantees it is set. Each optional field counts as equal when both sides are
      // null.
      return (this.commonParams.equals(that.commonParams()))
           && ((this.popUpEventHandler == null) ? (that.popUpEventHandler() == null) : this.popUpEventHandler.equals(that.popUpEventHandler()))
           && ((this.logBrain == null) ? (that.logBrain() == null) : this.logBrain.equals(that.logBrain()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= commonParams.hashCode();
    h$ *= 1000003;
    // A null handler XORs in 0, which leaves the running value unchanged after the multiply.
    h$ ^= (popUpEventHandler == null) ? 0 : popUpEventHandler.hashCode();
    h$ *= 1000003;
    h$ ^= (logBrain == null) ? 0 : logBrain.hashCode();
    return h$;
  }

  static final class Builder extends LogPopParams.Builder {
    private CommonParams commonParams;
    private PopUpEventHandler popUpEventHandler;
    private LogBrain logBrain;
    Builder() {
    }
    /**
     * Seeds the builder from an existing value, including any null optional fields, so that one
     * property can be swapped before build().
     */
    Builder(LogPopParams source) {
      this.commonParams = source.commonParams();
      this.popUpEventHandler = source.popUpEventHandler();
      this.logBrain = source.logBrain();
    }
    @Override
    public LogPopParams.Builder commonParams(CommonParams commonParams) {
      this.commonParams = commonParams;
      return this;
    }
    /**
     * Passing null clears a handler that was set earlier, and build() accepts that.
     */
    @Override
    public LogPopParams.Builder popUpEventHandler(@Nullable PopUpEventHandler popUpEventHandler) {
      this.popUpEventHandler = popUpEventHandler;
      return this;
    }
    @Override
    public LogPopParams.Builder logBrain(@Nullable LogBrain logBrain) {
      this.logBrain = logBrain;
      return this;
    }
    @Override
    public LogPopParams build() {
      // Only commonParams is required; leaving it unset throws with the message "Missing required
      // properties: commonParams".
      String missing = "";
      if (this.commonParams == null) {
        missing += " commonParams";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LogPopParams(
          this.commonParams,
          this.popUpEventHandler,
          this.logBrain);
    }
  }

}
