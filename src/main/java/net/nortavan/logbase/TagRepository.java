/*
 * Records first launch, returns every stored tag, and deletes a given set.
 */
package net.nortavan.logbase;

import android.support.annotation.NonNull;

interface TagRepository {
    void recordFirstLaunch();

    @NonNull
    Tags getAll();

    void deletes(@NonNull Tags tags);
}
