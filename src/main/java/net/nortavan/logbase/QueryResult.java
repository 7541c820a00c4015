/*
 * Immutable result holding a last id and a SetDeleteTags batch of tags to set and tags to delete.
 * Lombok generates the all-arguments constructor, equals, hashCode, toString and the two getters.
 * The view methods delegate to setDeleteTags, and isFull reports when either list reaches its cap
 * of 10.
 */
package net.nortavan.logbase;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@ToString
final class QueryResult {
    public static final int MAX_TAGS_SIZE = 10;
    public static final int MAX_DELETE_TAGS_SIZE = 10;

    @Getter
    private final int lastId;
    @Getter
    private final SetDeleteTags setDeleteTags;

    static QueryResult createEmpty() {
        // An empty result pairs LPDbAdapter.MIN_ID with a newly constructed SetDeleteTags.
        return new QueryResult(LPDbAdapter.MIN_ID, new SetDeleteTags());
    }

    Map<String, Object> getTags() {
        return setDeleteTags.getTags();
    }

    Set<String> getDeleteTags() {
        return setDeleteTags.getDeleteTags();
    }

    boolean isEmpty() {
        return setDeleteTags.isEmpty();
    }

    boolean isFull() {
        // Either limit alone is enough: 10 tags with no deletions, or 3 tags with 10 deletions,
        // both count as full.
        return getTags().size() >= MAX_TAGS_SIZE || getDeleteTags().size() >= MAX_DELETE_TAGS_SIZE;
    }
}
