/*
 * Immutable holder for the server connection details and the token callbacks used by the push
 * tasks. Lombok generates the getters, equals, hashCode and toString, plus a constructor taking
 * every field. That constructor throws NullPointerException for any null @NonNull field.
 */
package net.nortavan.logpush;

import android.content.Context;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

import net.nortavan.logbase.LBEnvironment;
import net.nortavan.logpush.v2.LogPushParams;

@Data
@AllArgsConstructor
final class Settings {
    @NonNull
    private final Context context;

    @NonNull
    private final String baseUrl;

    @NonNull
    private final String applicationId;

    @NonNull
    private final String secretKey;

    @NonNull
    private final LBEnvironment environment;

    private final OnGetTokenListener onGetTokenListener;
    private final OnErrorTokenListener onErrorTokenListener;

    /**
     * Takes the context, URL, credentials and environment from commonParams and the listeners from
     * the params themselves, so all null checks still apply.
     */
    Settings(LogPushParams logPushParams) {
        this(logPushParams.commonParams().applicationContext(),
                logPushParams.commonParams().baseUrl(),
                logPushParams.commonParams().applicationId(),
                logPushParams.commonParams().secretKey(),
                logPushParams.commonParams().environment(),
                logPushParams.onGetTokenListener(),
                logPushParams.onErrorTokenListener());
    }
}
