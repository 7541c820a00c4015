package net.nortavan.logpop;

import android.support.annotation.Nullable;

/**
 * Records, per message rule, when a pop-up was displayed (and with which variation) and how often
 * its trigger was fulfilled. Callers use it off the main thread.
 */
interface PopUpRecordRepository {

    boolean isDisplayed(String messageRuleId);

    void updateDisplayedDate(String messageRuleId, int variationId, long lastTime);

    void incrementFulfilled(String messageRuleId, long lastTime);

    int getFulfilledCount(String messageRuleId);

    /**
     * The variation displayed for the rule, or null when the rule was never displayed.
     */
    @Nullable Integer getVariationId(String messageRuleId);
}
