/*
 * A snapshot of one send batch: the tags to set, the tag names to delete, and maxId, the highest
 * database row id the batch covers. Builder turns the raw name-to-value map from the database into
 * Tag objects, keeping Date values as dates and converting anything else with toString. It then
 * appends the first launch time and SDK version tags when they are present.
 * TagRepositoryImpl.deletes later uses maxId to clear only the rows this batch read.
 */
package net.nortavan.logbase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Tags {
    static final String NAME_FIRST_LAUNCH_TIME = "first_launch_time";
    static final String NAME_SDK_VERSION = "logbase_sdk_version";
    /**
     * A shared empty instance whose maxId is LPDbAdapter.MIN_ID; Collections.emptyList gives it
     * unmodifiable lists.
     */
    private static Tags EMPTY = new Tags(LPDbAdapter.MIN_ID, Collections.emptyList(), Collections.emptyList());

    private final int maxId;
    private final List<Tag> tagList;
    private final List<String> deleteTagNameList;

    /**
     * Unlike the Builder, this constructor adds the first launch time only when it is positive and
     * not yet sent, and it never adds an SDK version tag.
     */
    Tags(int maxId, Map<String, Object> tagMap, Set<String> deleteTagNames,
         long firstLaunchTime, boolean sent) {
        List<Tag> list = new ArrayList<>(tagMap.size());
        for (Map.Entry<String, Object> entry : tagMap.entrySet()) {
            Object v = entry.getValue();
            if (v instanceof Date) {
                list.add(new Tag(entry.getKey(), (Date) v));
            } else {
                list.add(new Tag(entry.getKey(), v.toString()));
            }
        }
        if (firstLaunchTime > 0 && !sent) {
            list.add(new Tag(NAME_FIRST_LAUNCH_TIME, new Date(firstLaunchTime)));
        }
        this.maxId = maxId;
        this.tagList = list;
        this.deleteTagNameList = new ArrayList<>(deleteTagNames);
    }

    /**
     * Stores the given lists without copying them, so later changes to those lists show through.
     */
    Tags(int maxId, List<Tag> tagList, List<String> deleteTagNames) {
        this.maxId = maxId;
        this.tagList = tagList;
        this.deleteTagNameList = deleteTagNames;
    }

    static Tags empty() {
        return EMPTY;
    }

    boolean isEmpty() {
        return tagList.isEmpty() && deleteTagNameList.isEmpty();
    }

    /**
     * A linear scan that returns the first tag with that name, or null; TagRepositoryImpl uses it
     * to tell whether the launch-time or version tag is in the batch.
     */
    @Nullable Tag findTagByName(@NonNull String name) {
        for (Tag t : tagList) {
            if (name.equals(t.getName())) return t;
        }
        return null;
    }

    int getMaxId() {
        return maxId;
    }

    List<Tag> getTagList() {
        return tagList;
    }

    List<String> getDeleteTagNameList() {
        return deleteTagNameList;
    }

    static class Builder {
        private int maxId;
        private Map<String, Object> tagMap;
        private List<String> deleteTagNameList;
        private long firstLaunchTime;
        private String sdkVersion;

        Builder(int maxId, Map<String, Object> tagMap, Set<String> deleteTags) {
            this.maxId = maxId;
            this.tagMap = tagMap;
            this.deleteTagNameList = new ArrayList<>(deleteTags);
        }

        Builder addFirstLaunchTime(long time) {
            this.firstLaunchTime = time;
            return this;
        }

        Builder addSdkVersion(@NonNull String version) {
            this.sdkVersion = version;
            return this;
        }

        Tags build() {
            List<Tag> list = new ArrayList<>(tagMap.size());
            for (Map.Entry<String, Object> entry : tagMap.entrySet()) {
                Object v = entry.getValue();
                if (v instanceof Date) {
                    list.add(new Tag(entry.getKey(), (Date) v));
                } else {
                    list.add(new Tag(entry.getKey(), v.toString()));
                }
            }
            // A first launch time of zero, the default when none was recorded or
            // addFirstLaunchTime was not called, adds no tag.
            if (firstLaunchTime > 0) {
                list.add(new Tag(NAME_FIRST_LAUNCH_TIME, new Date(firstLaunchTime)));
            }
            if (sdkVersion != null) {
                list.add(new Tag(NAME_SDK_VERSION, sdkVersion));
            }
            return new Tags(maxId, list, deleteTagNameList);
        }
    }
}
