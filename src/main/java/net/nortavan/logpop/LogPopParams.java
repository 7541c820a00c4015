/*
 * Immutable parameters for creating LogPop, made through the AutoValue builder. build() requires
 * commonParams, while popUpEventHandler and logBrain may be left unset and are then read as null,
 * which LogPop handles.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import net.nortavan.logbase.CommonParams;
import net.nortavan.logbase.LogBrain;

/**
 * LogPop の初期化パラメータ。commonParams は必須、popUpEventHandler と logBrain は省略可能。
 */
@AutoValue
public abstract class LogPopParams {

    public static Builder builder() {
        return new AutoValue_LogPopParams.Builder();
    }

    public abstract CommonParams commonParams();

    @Nullable
    public abstract PopUpEventHandler popUpEventHandler();

    @Nullable
    public abstract LogBrain logBrain();

    /**
     * The application context of commonParams' activity; not a stored property.
     */
    public Context applicationContext() {
        // Derived from commonParams on each call; since the method is not abstract, AutoValue
        // leaves it out of equals, hashCode and toString.
        return commonParams().applicationContext();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder commonParams(CommonParams commonParams);

        public abstract Builder popUpEventHandler(@Nullable PopUpEventHandler popUpEventHandler);

        public abstract Builder logBrain(@Nullable LogBrain logBrain);

        public abstract LogPopParams build();
    }
}
