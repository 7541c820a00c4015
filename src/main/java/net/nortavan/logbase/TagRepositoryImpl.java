/*
 * Builds the batch of tags to send and records what has been sent. Tag rows come from the
 * LPDbAdapter database, while the first launch time and the last sent SDK version label live in a
 * private SharedPreferences file. getAll adds the first launch time only until it is marked sent,
 * and adds the version label only when it differs from the stored one. deletes then marks both as
 * sent and drops database rows up to the batch's maxId, so it is meant to receive the Tags that
 * getAll produced.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

class TagRepositoryImpl implements TagRepository {
    private static final String PREF_NAME = "logbrain_tag";
    private static final String KEY_FIRST_LAUNCH_TIME = "firstLaunchTime";
    private static final String KEY_SENT_LAUNCH_TIME = "sentLaunchTime";
    private static final String KEY_SDK_VERSION = "sdkVersion";

    private final Context context;
    private final LPDbAdapter adapter;

    TagRepositoryImpl(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.adapter = new LPDbAdapter(this.context);
    }

    @Override
    public void recordFirstLaunch() {
        // Only the very first launch time is kept
        SharedPreferences sp =
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A stored zero means no launch has been recorded yet; any non-zero value wins, so later
        // calls do nothing.
        if (sp.getLong(KEY_FIRST_LAUNCH_TIME, 0) != 0) return;
        sp.edit().putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis()).apply();
    }

    @NonNull
    @Override
    public Tags getAll() {
        SharedPreferences sp =
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long firstLaunchTime = sp.getLong(KEY_FIRST_LAUNCH_TIME, 0);
        boolean sent = sp.getBoolean(KEY_SENT_LAUNCH_TIME, false);
        String sdkVersion = sp.getString(KEY_SDK_VERSION, "");

        QueryResult qr = adapter.query();
        Tags.Builder tags = new Tags.Builder(qr.getLastId(), qr.getTags(), qr.getDeleteTags());
        // Once sent is true the launch time is left out; a time of zero is also dropped later,
        // because Tags.Builder.build adds only times above zero.
        if (!sent) tags.addFirstLaunchTime(firstLaunchTime);
        if (!"logbase v4.0.1".equals(sdkVersion)) tags.addSdkVersion("logbase v4.0.1");
        return tags.build();
    }

    @Override
    public void deletes(@NonNull Tags tags) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (tags.findTagByName(Tags.NAME_FIRST_LAUNCH_TIME) != null) {
            editor.putBoolean(KEY_SENT_LAUNCH_TIME, true);
        }
        if (tags.findTagByName(Tags.NAME_SDK_VERSION) != null) {
            editor.putString(KEY_SDK_VERSION, "logbase v4.0.1");
        }
        editor.apply();
        // Runs after the preference edits are queued with apply(). Only the rows read into this
        // batch are removed; rows stored since then stay for the next send.
        adapter.clearUntil(tags.getMaxId());
    }

    @VisibleForTesting
    LPDbAdapter getAdapter() {
        return adapter;
    }
}
