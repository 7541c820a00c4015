/*
 * Keeps a running total per name in private SharedPreferences, storing each total as a decimal
 * string. addAmount is synchronized, so concurrent calls on one instance do not lose updates to
 * the same name. A missing or unparseable value counts as 0; adding 2.5 to a stored 1.0 stores and
 * returns 3.5.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

class LTVRepositoryImpl implements LTVRepository {
    private static final String PREF_NAME = "net.nortavan.logbase.ltv";
    private final Context context;

    LTVRepositoryImpl(@NonNull Context context) {
        // The application context is kept so the repository does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized double addAmount(@NonNull String name, double addend) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String previous = preferences.getString(name, "0.0");
        double previousValue;
        try {
            previousValue = Double.valueOf(previous);
        } catch (NumberFormatException e) {
            previousValue = 0;
        }

        double newValue = previousValue + addend;
        preferences.edit().putString(name, Double.toString(newValue)).apply();

        return newValue;
    }
}
