/*
 * Abstract facade over the initialized services that apps call to record events and manage tags.
 * Every call goes to LogBrain, which is always present. Event calls also notify LogPop, when it
 * exists, so popups can react to the same event.
 */
package net.nortavan.logbase.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

import net.nortavan.logbase.EventParams;
import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.PurchaseEventParams;
import net.nortavan.logpop.LogPop;
import net.nortavan.logpush.LogPush;

/**
 * ライブラリの初期化処理で初期化された依存サービスを保有する。
 *
 * [LogBaseInitializer] で初期化された依存サービスの参照を各クラス内で利用可能にする。
 */
public abstract class LogBaseServices {

  /**
   * Package-private, so only code in this package creates instances. A null logBrain throws
   * NullPointerException.
   */
  static LogBaseServices create(
          @Nullable LogPush logPush,
          @Nullable LogPop logPop,
          LogBrain logBrain) {
    return new AutoValue_LogBaseServices(
            logPush, logPop, logBrain
    );
  }
  @Nullable public abstract LogPush logPush();
  @Nullable public abstract LogPop logPop();
  @NonNull public abstract LogBrain logBrain();

  /**
   * Sends an empty EventParams, so LogBrain always receives a params object.
   */
  public void logEvent(@NonNull String name) {
    this.logEvent(name, new EventParams());
  }

  public void logEvent(@NonNull String name, @NonNull EventParams params) {
    // Recorded in LogBrain first, then the same name is passed to LogPop as a trigger. Without
    // LogPop, only the recording happens.
    logBrain().logEvent(name, params);

    LogPop logPop = logPop();
    if (logPop != null) {
      logPop.trigger(name);
    }
  }

  public void logPurchaseEvent(double price) {
    this.logPurchaseEvent(price, new PurchaseEventParams());
  }

  public void logPurchaseEvent(double price, @NonNull PurchaseEventParams params) {
    logBrain().logPurchaseEvent(price, params);

    LogPop logPop = logPop();
    if (logPop != null) {
      // Purchases always trigger the fixed event name purchased_item, whatever the price or
      // params.
      logPop.trigger("purchased_item");
    }
  }

  /**
   * Tag calls go to LogBrain only and never trigger LogPop.
   */
  public void setTag(@NonNull String key) {
    logBrain().setTag(key);
  }

  public void setTag(@NonNull String key, long value) {
    logBrain().setTag(key, value);
  }

  public void setTag(@NonNull String key, double value) {
    logBrain().setTag(key, value);
  }

  public void setTag(@NonNull String key, @NonNull String value) {
    logBrain().setTag(key, value);
  }

  public void setTag(@NonNull String key, @NonNull Date value) {
    logBrain().setTag(key, value);
  }

  public void setTagWithCurrentTime(@NonNull String key) {
    logBrain().setTagWithCurrentTime(key);
  }

  public void setDeviceTags() {
    logBrain().setDeviceTags();
  }

  public void deleteTag(@NonNull String key) {
    logBrain().deleteTag(key);
  }
}
