/*
 * Retryable task that stores one tag, with either a string or a Date value, through LPDbAdapter.
 * Each constructor sets exactly one of stringValue and dateTimeValue and leaves the other null.
 * attempt picks the addTag overload by testing which one is set.
 */
package net.nortavan.logbase;

import java.util.Date;

import lombok.NonNull;

final class SaveTagTask extends RetryableTask<Void> {

    private static final String TAG = "SaveTagTask";

    /**
     * LPDbAdapter にタグを保存
     */
    private final LPDbAdapter lpDbAdapter;

    /**
     * 保存したいタグの名前
     */
    private final String name;

    /**
     * 保存したいタグのバリューは文字列
     */
    private final String stringValue;

    /**
     * 保存したいタグのバリューは日付型
     */
    private final Date dateTimeValue;


    SaveTagTask(@NonNull LPDbAdapter lpDbAdapter, @NonNull String name, @NonNull final String stringValue) {

        if (lpDbAdapter == null) {
            throw new NullPointerException("lpDbAdapter");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (stringValue == null) {
            throw new NullPointerException("stringValue");
        }
        this.lpDbAdapter = lpDbAdapter;
        // The name, and for string tags the value, pass through TagValidator here, so its outcome
        // applies before the task is posted rather than inside a retry; Date values are not
        // validated.
        this.name = TagValidator.validateName(name).getStringOrThrowException();
        this.stringValue = TagValidator.validateValue(stringValue).getStringOrThrowException();
        this.dateTimeValue = null;
    }


    SaveTagTask(@NonNull LPDbAdapter lpDbAdapter, @NonNull String name, @NonNull final Date dateTimeValue) {

        if (lpDbAdapter == null) {
            throw new NullPointerException("lpDbAdapter");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (dateTimeValue == null) {
            throw new NullPointerException("dateTimeValue");
        }
        this.lpDbAdapter = lpDbAdapter;
        this.name = TagValidator.validateName(name).getStringOrThrowException();
        this.stringValue = null;
        this.dateTimeValue = dateTimeValue;
    }

    @Override
    public Void attempt(RichHandler handler) {
        // stringValue is null only for tasks built by the Date constructor, so the else branch
        // always has a non-null date.
        if (stringValue != null)
            lpDbAdapter.addTag(name, stringValue);
        else {
            lpDbAdapter.addTag(name, dateTimeValue);
        }
        return null;
    }


    @Override
    public String getName() {
        return TAG;
    }
}
