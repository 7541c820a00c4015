/*
 * Holds a time-of-day window as a Parcelable AutoValue; Gson reads and writes it through the
 * generated adapter that typeAdapter returns.
 */
package net.nortavan.logpop;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * ポップアップ表示可能な時間帯。"HH:MM:SS" 形式。
 * end が null の場合、その日の終わりまでの意味となる。
 */
@AutoValue
abstract class TimeSlot implements Parcelable {

    public abstract String start();

    @Nullable
    public abstract String end();

    public static TypeAdapter<TimeSlot> typeAdapter(Gson gson) {
        return new $AutoValue_TimeSlot.GsonTypeAdapter(gson);
    }
}
