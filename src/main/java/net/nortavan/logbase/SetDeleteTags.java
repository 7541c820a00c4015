/*
 * In-memory record of pending tag changes: values to set, keyed by name, and names to delete. The
 * synchronized mutators keep the two disjoint, so the last call for a name wins. For example,
 * setTag("a", "1") then deleteTag("a") leaves tags empty and deleteTags holding "a".
 */
package net.nortavan.logbase;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class SetDeleteTags {

    /**
     * Tag
     */
    private final Map<String, Object> tags = new HashMap<>();

    /**
     * Delete tag
     */
    private final Set<String> deleteTags = new HashSet<>();

    /**
     * タグのセットを取得する.
     *
     * @return タグ名と値のマップ
     */
    public Map<String, Object> getTags() {
        // Returns the live map, not a copy, and without the lock the mutators take.
        return this.tags;
    }

    /**
     * 削除するタグのセットを取得する.
     *
     * @return 集合
     */
    public Set<String> getDeleteTags() {
        return this.deleteTags;
    }

    /**
     * タグを追加する.
     *
     * @param tagName    タグ名
     * @param tagValue   タグの値
     */
    synchronized void setTag(String tagName, String tagValue) {
        this.tags.put(tagName, tagValue);
        this.deleteTags.remove(tagName);
    }

    /**
     * 日付型の値のタグを追加する.
     *
     * @param tagName  タグ名
     * @param tagValue タグの値
     */
    synchronized void setTag(String tagName, Date tagValue) {
        this.tags.put(tagName, tagValue);
        this.deleteTags.remove(tagName);
    }

    /**
     * タグを削除する.
     *
     * @param tagName 削除するタグの名称
     */
    synchronized void deleteTag(String tagName) {
        this.deleteTags.add(tagName);
        this.tags.remove(tagName);
    }

    /**
     * データを全消去する.
     */
    synchronized void clear() {
        this.tags.clear();
        this.deleteTags.clear();
    }

    /**
     * データが存在するかどうか.
     *
     * @return データが無ければ {@code true}
     */
    synchronized boolean isEmpty() {
        // True only when there is neither a value to set nor a name to delete.
        return this.tags.isEmpty() && this.deleteTags.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SetDeleteTags)) return false;
        final SetDeleteTags other = (SetDeleteTags) o;
        return tags.equals(other.tags)
                && deleteTags.equals(other.deleteTags);
    }

}
