/*
 * Buffers tag sets and deletes in a SetDeleteTags until a forwarder is attached, then passes every
 * call through to that forwarder. setForwarder replays the buffered sets first and the deletes
 * second, then clears the buffer. Every hook and flush is synchronized on the instance, so the
 * swap and the replay happen under the same lock as ordinary calls.
 */
package net.nortavan.logbase;

import java.util.Date;
import java.util.Map;

import lombok.NonNull;

final class TaggerOnMemory extends TaggerBase implements ForwardableTagger {
    private static final String TAG = "TaggerOnMemory";
    private final SetDeleteTags setDeleteTags = new SetDeleteTags();

    // When this variable is set, tag operations are forwarded from *this* to the forwarder.
    private transient Tagger forwarder;

    @Override
    protected synchronized void setVerifiedTag(String name, String value) {
        if (forwarder != null) {
            forwarder.setTag(name, value);
        } else {
            setDeleteTags.setTag(name, value);
        }
    }

    @Override
    protected synchronized void setVerifiedTag(String name, Date value) {
        if (forwarder != null) {
            forwarder.setTag(name, value);
        } else {
            setDeleteTags.setTag(name, value);
        }
    }

    @Override
    protected synchronized void deleteVerifiedTag(String name) {
        if (forwarder != null) {
            forwarder.deleteTag(name);
        } else {
            setDeleteTags.deleteTag(name);
        }
    }

    @Override
    public synchronized void flush() {
        if (forwarder != null) {
            forwarder.flush();
        } else {
            // Before a forwarder exists, flush only logs; the buffered tags are not sent.
            Logger.user.i(TAG, "flush() is not effective until LogPush is initialized");
        }
    }

    @Override
    public synchronized void setForwarder(Tagger tagger) {
        // Calls from other threads wait until the buffer is drained, so none lands in the buffer
        // after it is replayed and none is overwritten by an older buffered value.
        this.forwarder = tagger;
        moveDataTo(tagger);
    }

    /**
     * Called while setForwarder already holds this lock; Java monitors are reentrant, so the
     * nested synchronized does not block.
     */
    private synchronized void moveDataTo(@NonNull Tagger tagger) {
        this.copyTagsTo(tagger);
        this.copyDeleteTags(tagger);
        this.setDeleteTags.clear();
    }

    private void copyTagsTo(Tagger tagger) {
        for (Map.Entry<String, Object> entry : this.setDeleteTags.getTags().entrySet()) {
            Object v = entry.getValue();
            if (v instanceof String) {
                // Each replayed call goes through the forwarder's public setTag, so names and
                // values are validated again there.
                tagger.setTag(entry.getKey(), (String) v);
            } else if (v instanceof Date) {
                tagger.setTag(entry.getKey(), (Date) v);
            } else {
                // This class buffers only String or Date values, matching the two setVerifiedTag
                // overloads; any other value type throws.
                throw new IllegalStateException("Should not reached: " + entry);
            }
        }
    }

    private void copyDeleteTags(Tagger tagger) {
        for (String name : this.setDeleteTags.getDeleteTags()) {
            tagger.deleteTag(name);
        }
    }
}
