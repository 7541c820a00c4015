/*
 * Gson type adapter factory that returns the static typeAdapter(gson) of the first listed value
 * class that the requested type can be assigned to. Gson calls create for each type it needs an
 * adapter for. The checks run in a fixed order and use isAssignableFrom, so a subclass of a listed
 * class gets that class's adapter. A type that matches none of the classes gets null, which tells
 * Gson to ask its next factory.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class AutoValueGson_LogPopTypeAdapterFactory extends LogPopTypeAdapterFactory {
  @SuppressWarnings("unchecked")
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Only the erased raw class is tested, so type arguments carried by the token play no part in
    // which adapter is picked.
    Class<? super T> rawType = type.getRawType();
    if (Button.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Button.typeAdapter(gson);
    }
    if (ColorWithAlpha.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ColorWithAlpha.typeAdapter(gson);
    }
    if (DecoratedString.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) DecoratedString.typeAdapter(gson);
    }
    if (DisplayVariation.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) DisplayVariation.typeAdapter(gson);
    }
    if (Frequency.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Frequency.typeAdapter(gson);
    }
    if (GetMessageRulesResponse.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GetMessageRulesResponse.typeAdapter(gson);
    }
    if (Item.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Item.typeAdapter(gson);
    }
    if (MessageRule.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) MessageRule.typeAdapter(gson);
    }
    if (NotifyTiming.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NotifyTiming.typeAdapter(gson);
    }
    if (Period.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Period.typeAdapter(gson);
    }
    if (PopUpDisplay.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PopUpDisplay.typeAdapter(gson);
    }
    if (TimeSlot.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TimeSlot.typeAdapter(gson);
    }
    // A null result is not an error: it tells Gson that this factory does not handle the type.
    return null;
  }
}
