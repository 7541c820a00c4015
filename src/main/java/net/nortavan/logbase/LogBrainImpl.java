/*
 * Implements LogBrain in three parts: it checks event names before handing events to EventService,
 * keeps a per-currency purchase total in LTVRepository and mirrors that total as a tag. It
 * forwards every tag call to the Tagger passed in by LogBrainManager and returns itself so calls
 * chain.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Date;

class LogBrainImpl implements LogBrain {
    private static final String TAG = "LogBrain";
    private static final String TAG_NAME_LTV_PREFIX = "ltv_";

    private final Context context;
    private final Tagger tagger;
    private final LTVRepository ltvRepository;

    /**
     * Only the application context is kept, so the instance does not hold on to an Activity.
     * recordFirstLaunch runs on every construction, which LogBrainManager limits to one per
     * process.
     */
    LogBrainImpl(@NonNull Context context, final Tagger tagger) {
        this.context = context.getApplicationContext();
        this.tagger = tagger;
        this.ltvRepository = new LTVRepositoryImpl(context);

        TagRepository tagRepository = new TagRepositoryImpl(context);
        tagRepository.recordFirstLaunch();
    }

    @Override
    public void logEvent(@NonNull String name, @NonNull EventParams params) {
        // A name that fails the validator is dropped with only a user-level warning; nothing is
        // thrown, so the caller gets no other signal.
        if (!EventNameValidator.isValidName(name)) {
            Logger.user.w(TAG, "Invalid name : must be [a-zA-Z0-9_]{1,64}");
            return;
        }

        EventService.startAddAction(context, name, params);
    }

    @Override
    public void logPurchaseEvent(double amount, @NonNull PurchaseEventParams params) {
        // The amount overwrites contentsValue before the event is sent, replacing whatever value
        // was there.
        params.setContentsValue(amount);

        // The result of addAmount is stored as the tag "ltv_" plus the currency, so the default
        // currency "JPY" gives "ltv_JPY". The tag is set before the purchased_item event is
        // queued.
        double ltv = ltvRepository.addAmount(params.getCurrency(), amount);
        String tagName = TAG_NAME_LTV_PREFIX + params.getCurrency();
        setTag(tagName, ltv);

        logEvent(EVENT_PURCHASED_ITEM, params.getEventParams());
    }

    @Override
    public LogBrain setTag(String name) {
        tagger.setTag(name);

        return this;
    }

    @Override
    public LogBrain setTag(String name, long value) {
        tagger.setTag(name, value);

        return this;
    }

    @Override
    public LogBrain setTag(String name, double value) {
        tagger.setTag(name, value);

        return this;
    }

    @Override
    public LogBrain setTag(String name, String value) {
        tagger.setTag(name, value);

        return this;
    }

    @Override
    public LogBrain setTag(String name, Date value) {
        tagger.setTag(name, value);

        return this;
    }

    @Override
    public LogBrain setTagWithCurrentTime(String name) {
        tagger.setTagWithCurrentTime(name);

        return this;
    }

    @Override
    public LogBrain setDeviceTags() {
        tagger.setDeviceTags();

        return this;
    }

    @Override
    public LogBrain deleteTag(String name) {
        tagger.deleteTag(name);

        return this;
    }
}
