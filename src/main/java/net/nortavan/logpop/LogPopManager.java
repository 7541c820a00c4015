/*
 * Holds one process-wide LogPop and builds it on the first initialize call; later calls return the
 * existing instance and ignore their params. Initialization sets up the shared base layer first,
 * then creates LogPop. On API 15 and above it also starts the background rule fetch, using the
 * application id, secret key, environment and base URL from the common params.
 */
package net.nortavan.logpop;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import net.nortavan.logbase.CommonParams;
import net.nortavan.logbase.LogBaseManager;

/**
 * LogPop の初期化と取得を行う。
 */
public class LogPopManager {

    private static LogPop logPop;

    /**
     * Returns null until initialize has run once; it takes the same class lock as initialize, so
     * it sees either null or the finished instance.
     */
    public static synchronized LogPop getLogPop() {
        return logPop;
    }

    public static synchronized LogPop initialize(@NonNull LogPopParams params) {
        if (logPop != null) {
            return logPop;
        }
        // The base layer is initialized before LogPop is constructed, and both happen before the
        // update service starts.
        LogBaseManager.initialize(params.commonParams());
        logPop = new LogPop(params, params.logBrain());
        // The rule update service starts only on ICE_CREAM_SANDWICH_MR1 (API 15) or newer; on
        // older devices LogPop is still returned, but no rule fetch is started here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            CommonParams commonParams = params.commonParams();
            Bundle bundle = MessageRuleUpdateService.makeBundle(
                    commonParams.applicationId(),
                    commonParams.secretKey(),
                    commonParams.environment(),
                    commonParams.baseUrl());
            MessageRuleUpdateService.start(params.applicationContext(), bundle);
        }
        return logPop;
    }

}
