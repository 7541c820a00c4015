/*
 * Runs the library's startup sequence from an Activity. It reads shared and per-service settings
 * from app resources through LogBaseParams, then initializes LogBrain. LogPush and LogPop follow,
 * each only when its parameters are present. Last, it starts SendEventService and returns the
 * resulting instances bundled in a LogBaseServices.
 */
package net.nortavan.logbase.init;

import android.app.Activity;

import net.nortavan.logbase.CommonParams;
import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.LogBrainManager;
import net.nortavan.logbase.Logger;
import net.nortavan.logbase.SendEventService;
import net.nortavan.logpop.LogPop;
import net.nortavan.logpop.LogPopManager;
import net.nortavan.logpop.LogPopParams;
import net.nortavan.logpush.LogPush;
import net.nortavan.logpush.LogPushManager;
import net.nortavan.logpush.v2.LogPushParams;

/**
 * LogBaseの初期化処理を行う。
 */
public final class LogBaseInitializer {

  private static final String TAG = "LogBaseInitializer";

  /**
   * 指定のActivityを利用してLogBaseの初期化を行う。リソースに保存したパラメータを利用し初期化を行う。
   *
   * ライブラリの初期化順序は{@link LogBrain}, {@link LogPush}, {@link LogPop} である。
   *
   * @param activity ライブラリの初期化に必要なActivity
   * @return 初期化後のライブラリインスタンスを保存した [LogBaseServices]
   */
  public static LogBaseServices initialize(Activity activity) {
    // Uses the shared empty parameter set, so every callback and handler is null and only resource
    // values drive setup.
    return initialize(activity, LogBaseParams.empty);
  }

  /**
   * 指定のActivityとパラメータにそってLogBaseの初期化を行う。
   *
   * ライブラリの初期化順序は{@link LogBrain}, {@link LogPush}, {@link LogPop} である。
   *
   * @param activity LogBaseの初期化に必要なActivity
   * @param params 設定するパラメータを含む {@link LogBaseParams}
   * @return 初期化後のライブラリインスタンスを保存した [LogBaseServices]
   */
  public static LogBaseServices initialize(Activity activity, LogBaseParams params) {
    // Resource reads come before any service is initialized, so a missing required resource throws
    // a RuntimeException while nothing has been started yet.
    CommonParams commonParams = params.loadCommonParams(activity);

    LogPushParams logPushParams = params.loadLogPushParams(activity, commonParams);

    LogBrain logBrain = LogBrainManager.initialize(activity);

    LogPush logPush = null;
    if (logPushParams != null) {
      logPush = LogPushManager.initialize(logPushParams, logBrain);
      Logger.lib.i(TAG, "LogPush is initialized");
    } else {
      Logger.lib.d(TAG, "LogPush is not initialized");
    }

    LogPop logPop = null;
    // Loaded after LogBrain because the LogPop parameters carry the LogBrain instance.
    LogPopParams logPopParams = params.loadLogPopParams(activity, commonParams, logBrain);
    if (logPopParams != null) {
      logPop = LogPopManager.initialize(logPopParams);
      Logger.lib.i(TAG, "LogPop is initialized");
    } else {
      Logger.lib.d(TAG, "LogPop is not initialized");
    }

    // Started last, once all services exist. It receives the application context rather than the
    // Activity itself.
    SendEventService.start(activity.getApplicationContext(), commonParams);

    return LogBaseServices.create(logPush, logPop, logBrain);
  }
}
