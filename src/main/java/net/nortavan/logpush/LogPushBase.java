/*
 * Implements the fluent LogPush tag methods by passing each call to the Tagger from getTagger()
 * and returning this for chaining. The methods are final, so subclasses only supply the Tagger.
 */
package net.nortavan.logpush;

import java.util.Date;

import lombok.NonNull;

import net.nortavan.logbase.Tagger;

abstract class LogPushBase implements LogPush {
    @Override
    public final LogPush setTag(@NonNull String key, @NonNull String value) {
        // Explicit checks throw NullPointerException with the messages name and value before the
        // Tagger is reached; the key-only, long and double overloads have no such check.
        if (key == null) { throw new NullPointerException("name"); };
        if (value == null) { throw new NullPointerException("value"); };
        getTagger().setTag(key, value);
        return this;
    }

    @Override
    public final LogPush setTag(@NonNull String key, @NonNull Date value) {
        if (key == null) { throw new NullPointerException("name"); };
        if (value == null) { throw new NullPointerException("value"); };
        getTagger().setTag(key, value);
        return this;
    }

    @Override
    public final LogPush setTag(String key) {
        getTagger().setTag(key);
        return this;
    }

    @Override
    public final LogPush setTag(String key, long value) {
        getTagger().setTag(key, value);
        return this;
    }

    @Override
    public final LogPush setTag(String key, double value) {
        getTagger().setTag(key, value);
        return this;
    }

    @Override
    public final LogPush setTagWithCurrentTime(String key) {
        getTagger().setTagWithCurrentTime(key);
        return this;
    }

    @Override
    public final LogPush setDeviceTags() {
        getTagger().setDeviceTags();
        return this;
    }

    @Override
    public final LogPush deleteTag(@NonNull String key) {
        if (key == null) { throw new NullPointerException("name"); };
        getTagger().deleteTag(key);
        return this;
    }

    @Override
    public final LogPush flush() {
        getTagger().flush();
        return this;
    }

    /**
     * Called anew on every fluent call; its result is not cached here.
     */
    abstract Tagger getTagger();
}
