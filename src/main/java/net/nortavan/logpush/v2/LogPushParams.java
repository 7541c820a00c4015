/*
 * Declares the public shape of the push-logging settings: five accessors, of which four may return
 * null, and an abstract Builder. Callers obtain a concrete builder from builder() and never name
 * the implementation class directly.
 */
package net.nortavan.logpush.v2;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import net.nortavan.logbase.CommonParams;
import net.nortavan.logpush.CustomFieldHandler;
import net.nortavan.logpush.OnErrorTokenListener;
import net.nortavan.logpush.OnGetTokenListener;

@AutoValue
public abstract class LogPushParams {

  /**
   * Each call returns a fresh, empty builder. commonParams must be set on it before build(), or
   * build() throws IllegalStateException.
   */
  public static Builder builder() {
    return new AutoValue_LogPushParams.Builder();
  }

  public abstract CommonParams commonParams();

  @Nullable
  public abstract String defaultChannelName();

  @Nullable
  public abstract CustomFieldHandler customFieldHandler();

  @Nullable
  public abstract OnGetTokenListener onGetTokenListener();

  @Nullable
  public abstract OnErrorTokenListener onErrorTokenListener();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder commonParams(CommonParams commonParams);

    /**
     * This setter and the next three accept null in the implementation, which leaves that setting
     * unset.
     */
    public abstract Builder defaultChannelName(String defaultChannelName);

    public abstract Builder customFieldHandler(CustomFieldHandler customFieldHandler);

    public abstract Builder onGetTokenListener(OnGetTokenListener onGetTokenListener);

    public abstract Builder onErrorTokenListener(OnErrorTokenListener onErrorTokenListener);

    public abstract LogPushParams build();
  }
}
