/*
 * Turns every public setTag and deleteTag overload into calls on three abstract hooks, with
 * validation first. Names and String values pass through TagValidator, so an invalid name throws
 * IllegalArgumentException before any hook runs, and an over-long value arrives already trimmed.
 * Numbers and the name-only form are routed through the String overload, while Date values skip
 * value validation.
 */
package net.nortavan.logbase;

import android.os.Build;

import java.util.Date;

import lombok.NonNull;

abstract class TaggerBase implements Tagger {
    @Override
    public final void setTag(@NonNull String name, @NonNull String value) {
        setVerifiedTag(
                TagValidator.validateName(name).getStringOrThrowException(),
                TagValidator.validateValue(value).getStringOrThrowException());
    }

    @Override
    public final void setTag(@NonNull String name, @NonNull Date value) {
        setVerifiedTag(TagValidator.validateName(name).getStringOrThrowException(), value);
    }

    @Override
    public final void setTag(final String name) {
        setTag(name, "");
    }

    @Override
    public final void setTag(final String name, final long value) {
        setTag(name, Long.toString(value));
    }

    @Override
    public final void setTag(final String name, final double value) {
        setTag(name, Double.toString(value));
    }

    @Override
    public final void setTagWithCurrentTime(final String name) {
        setTag(name, new Date());
    }

    @Override
    public final void setDeviceTags() {
        // These six tags are fixed: the launch time goes in as a Date, and the other five go in as
        // strings, so each of them is subject to the 128-char trim.
        setTagWithCurrentTime("latest_launch_time");
        setTag("OS", "Android");
        setTag("OS_version", Build.VERSION.RELEASE);
        setTag("language", DeviceInfo.getOsLanguage());
        setTag("timezone", DeviceInfo.getOsTimeZone());
        setTag("device_name", DeviceInfo.getDeviceName());
    }

    @Override
    public final void deleteTag(@NonNull String name) {
        deleteVerifiedTag(TagValidator.validateName(name).getStringOrThrowException());
    }

    protected abstract void setVerifiedTag(String name, String value);
    protected abstract void setVerifiedTag(String name, Date value);
    protected abstract void deleteVerifiedTag(String name);
}
