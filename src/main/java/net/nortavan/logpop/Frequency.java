/*
 * Holds a frequency setting as a type string, with constants Every, Once and OnceInN, plus an
 * optional n() value. It is Parcelable, and typeAdapter gives Gson the adapter that converts it to
 * and from JSON.
 */
package net.nortavan.logpop;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

abstract class Frequency implements Parcelable {

  public static final String Every = "Every";
  public static final String Once = "Once";
  public static final String OnceInN = "OnceInN";

  @Nullable
  public abstract Integer n();

  public abstract String type();

  @VisibleForTesting
  static Frequency create(String type, Integer n) {
    return new AutoValue_Frequency(type, n);
  }

  public static TypeAdapter<Frequency> typeAdapter(Gson gson) {
    return new $AutoValue_Frequency.GsonTypeAdapter(gson);
  }
}
