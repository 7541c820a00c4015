package net.nortavan.logbase;

import android.support.annotation.NonNull;

interface LTVRepository {
    /**
     * @return the total after adding
     */
    double addAmount(@NonNull String name, double addend);
}
