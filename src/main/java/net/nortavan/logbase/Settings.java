/*
 * Holds the configuration a tagger needs: application context, base URL, application id, secret
 * key and environment. AutoValue generates the implementation, and fromParams copies the five
 * values out of CommonParams so callers need not pass them one by one.
 */
package net.nortavan.logbase;

import android.content.Context;

import com.google.auto.value.AutoValue;

@AutoValue
abstract class Settings {
    static Settings create(
            Context context,
            String baseUrl,
            String applicationId,
            String secretKey,
            LBEnvironment environment) {
        return new AutoValue_Settings(context, baseUrl, applicationId, secretKey, environment);
    }

    static Settings fromParams(CommonParams p) {
        return create(p.applicationContext(), p.baseUrl(), p.applicationId(), p.secretKey(),
                p.environment());
    }

    abstract Context context();
    abstract String baseUrl();
    abstract String applicationId();
    abstract String secretKey();
    abstract LBEnvironment environment();
}
