/*
 * Builds the parameters of a purchase event on top of an EventParams, starting from defaults of
 * amount 1, currency "JPY" and value 0. Five reserved keys are each tied to one type through
 * static name sets. Every put method refuses a reserved key that belongs to another type, logs a
 * warning and leaves the entry unchanged. LogBrainImpl.logPurchaseEvent reads the currency,
 * overwrites the value with the purchase amount and sends getEventParams as the purchased_item
 * event.
 */
package net.nortavan.logbase;

import android.support.annotation.NonNull;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PurchaseEventParams {
    public static final String KEY_CONTENTS_NAME = "contentsName";
    public static final String KEY_CONTENTS_CATEGORY = "contentsCategory";
    public static final String KEY_CONTENTS_AMOUNT = "contentsAmount";
    public static final String KEY_CONTENTS_VALUE = "contentsValue";
    public static final String KEY_CURRENCY = "currency";
    private static final String TAG = "PurchaseEventParams";
    private static final String CURRENCY_JPY = "JPY";
    /**
     * The static block fills these sets once and afterwards they are only read; a key in one set
     * is refused by the put methods for the other types.
     */
    private static Set<String> sStringNames = new HashSet<>();
    private static Set<String> sIntNames = new HashSet<>();
    private static Set<String> sDoubleNames = new HashSet<>();

    static {
        sStringNames.add(KEY_CONTENTS_NAME);
        sStringNames.add(KEY_CONTENTS_CATEGORY);
        sStringNames.add(KEY_CURRENCY);
        sIntNames.add(KEY_CONTENTS_AMOUNT);
        sDoubleNames.add(KEY_CONTENTS_VALUE);
    }

    private final EventParams params = new EventParams();

    /**
     * The defaults go through the same setters, so they pass the same type checks and currency
     * validation.
     */
    public PurchaseEventParams() {
        // 未設定時の既定値設定
        setContentsAmount(1);
        setCurrency(CURRENCY_JPY);
        setContentsValue(0.);
    }

    public PurchaseEventParams setContentsName(@NonNull String contentsName) {
        putString(KEY_CONTENTS_NAME, contentsName);
        return this;
    }

    public PurchaseEventParams setContentsCategory(@NonNull String contentsCategory) {
        putString(KEY_CONTENTS_CATEGORY, contentsCategory);
        return this;
    }

    public PurchaseEventParams setContentsAmount(int contentsAmount) {
        putInt(KEY_CONTENTS_AMOUNT, contentsAmount);
        return this;
    }

    public PurchaseEventParams setCurrency(@NonNull String currency) {
        // A currency the validator rejects is not stored, and the previous value, initially "JPY",
        // stays in place.
        if (CurrencyValidator.validate(currency).isOk()) {
            putString(KEY_CURRENCY, currency);
        }
        return this;
    }

    public PurchaseEventParams putString(@NonNull String name, @NonNull String value) {
        // For example, putString("contentsAmount", "3") is refused because contentsAmount is
        // reserved for int.
        if (isIntName(name) || isDoubleName(name)) return this;

        params.putString(name, value);

        return this;
    }

    public PurchaseEventParams putInt(@NonNull String name, int value) {
        if (isStringName(name) || isDoubleName(name)) return this;

        params.putInt(name, value);

        return this;
    }

    public PurchaseEventParams putDouble(@NonNull String name, double value) {
        if (isStringName(name) || isIntName(name)) return this;

        params.putDouble(name, value);

        return this;
    }

    public PurchaseEventParams putDate(@NonNull String name, @NonNull Date value) {
        // Dates can use only unreserved keys, since every reserved key belongs to another type.
        if (isStringName(name) || isIntName(name) || isDoubleName(name)) return this;

        params.putDate(name, value);

        return this;
    }

    EventParams getEventParams() {
        return params;
    }

    String getCurrency() {
        // The lookup expects a currency entry to exist; the constructor writes "JPY" through
        // setCurrency.
        return params.getParams().get(KEY_CURRENCY).getValue();
    }

    /**
     * Package-private because logPurchaseEvent sets it from the purchase amount, replacing the
     * default 0.
     */
    PurchaseEventParams setContentsValue(double contentsValue) {
        putDouble(KEY_CONTENTS_VALUE, contentsValue);
        return this;
    }

    private boolean isStringName(String name) {
        // The warning is logged on every refused call and names the key and the type it requires.
        if (sStringNames.contains(name)) {
            Logger.user.w(TAG, name + " must be String, ignored.");
            return true;
        }

        return false;
    }

    private boolean isIntName(String name) {
        if (sIntNames.contains(name)) {
            Logger.user.w(TAG, name + " must be int, ignored.");
            return true;
        }

        return false;
    }

    private boolean isDoubleName(String name) {
        if (sDoubleNames.contains(name)) {
            Logger.user.w(TAG, name + " must be double, ignored.");
            return true;
        }

        return false;
    }
}
