/*
 * Public API for recording events and purchases and for setting or deleting tags. Every tag method
 * returns a LogBrain so calls can be chained, and the EVENT_ constants name the built-in events,
 * such as the foreground event LogBrainManager logs on first initialization.
 */
package net.nortavan.logbase;

import android.support.annotation.NonNull;

import java.util.Date;

public interface LogBrain {
    String VERSION = "logbase v4.0.1";

    String EVENT_APP_FOREGROUND = "app_foreground";
    String EVENT_PUSH_OPEN = "push_open";
    String EVENT_PURCHASED_ITEM = "purchased_item";
    String EVENT_POP_VIEW = "pop_view";
    String EVENT_POP_TAP = "pop_tap";

    void logEvent(@NonNull String name, @NonNull EventParams params);

    /**
     * In LogBrainImpl the amount becomes the event's contents value and is added to a per-currency
     * running total.
     */
    void logPurchaseEvent(double amount, @NonNull PurchaseEventParams params);

    LogBrain setTag(String name);

    LogBrain setTag(String name, long value);

    LogBrain setTag(String name, double value);

    LogBrain setTag(String name, String value);

    LogBrain setTag(String name, Date value);

    LogBrain setTagWithCurrentTime(String tag);

    LogBrain setDeviceTags();

    LogBrain deleteTag(String name);
}
