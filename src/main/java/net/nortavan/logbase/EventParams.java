/*
 * Collects up to 25 named, typed event parameters through chained put calls and turns them into a
 * JSON array. Each put checks the count limit first, then the name, and for strings the value
 * length. On any failure it logs a warning and leaves the map unchanged. fromJSONString() rebuilds
 * an instance from such an array without applying these checks.
 */
package net.nortavan.logbase;

import android.support.annotation.NonNull;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventParams {
  private static final String TAG = "EventParams";

  public static final int MAX_PARAMS_COUNT = 25;

  /**
   * The map is keyed by name, so putting an existing name replaces its value. Because it is a
   * HashMap, toJSONArray() does not keep insertion order.
   */
  private Map<String, EventParam> params = new HashMap<>();

  /**
   * You can save parameters to events.
   * Note : The maximum number of parameters per event is 25.
   */
  public EventParams putString(@NonNull String name, @NonNull String value) {
    // The size check runs before any key lookup, so with 25 entries even replacing an existing
    // name is refused.
    if (params.size() >= EventParams.MAX_PARAMS_COUNT) {
      Logger.user.w(TAG, "The maximum number of event parameters is " +
          EventParams.MAX_PARAMS_COUNT + ". " + name + " is ignored.");
      return this;
    }
    if (! EventNameValidator.isValidName(name)) {
      Logger.user.w(TAG, "Invalid name : must be [a-zA-Z0-9_]{1,64}");
      return this;
    }
    // Values of up to 128 characters are kept; longer ones are rejected, not truncated.
    if (value.length() > 128) {
      Logger.user.w(TAG, "Invalid value : length must be <= 128");
      return this;
    }
    params.put(name, new EventParam(EventParam.TYPE_STRING, name, value));
    return this;
  }

  public EventParams putInt(@NonNull String name, int value) {
    if (params.size() >= EventParams.MAX_PARAMS_COUNT) {
      Logger.user.w(TAG, "The maximum number of event parameters is " +
          EventParams.MAX_PARAMS_COUNT + ". " + name + " is ignored.");
      return this;
    }
    if (! EventNameValidator.isValidName(name)) {
      Logger.user.w(TAG, "Invalid name : must be [a-zA-Z0-9_]{1,64}");
      return this;
    }
    params.put(name, new EventParam(EventParam.TYPE_INT, name, String.valueOf(value)));
    return this;
  }

  public EventParams putDouble(@NonNull String name, double value) {
    if (params.size() >= EventParams.MAX_PARAMS_COUNT) {
      Logger.user.w(TAG, "The maximum number of event parameters is " +
          EventParams.MAX_PARAMS_COUNT + ". " + name + " is ignored.");
      return this;
    }
    if (! EventNameValidator.isValidName(name)) {
      Logger.user.w(TAG, "Invalid name : must be [a-zA-Z0-9_]{1,64}");
      return this;
    }
    // BigDecimal.valueOf with toPlainString avoids exponent notation: 1.0E10 is stored as
    // 10000000000.
    BigDecimal bd = BigDecimal.valueOf(value);
    params.put(name, new EventParam(EventParam.TYPE_DOUBLE, name, bd.toPlainString()));
    return this;
  }

  public EventParams putDate(@NonNull String name, @NonNull Date value) {
    if (params.size() >= EventParams.MAX_PARAMS_COUNT) {
      Logger.user.w(TAG, "The maximum number of event parameters is " +
          EventParams.MAX_PARAMS_COUNT + ". " + name + " is ignored.");
      return this;
    }
    if (! EventNameValidator.isValidName(name)) {
      Logger.user.w(TAG, "Invalid name : must be [a-zA-Z0-9_]{1,64}");
      return this;
    }
    // Dates are stored as getTime() milliseconds.
    params.put(name, new EventParam(EventParam.TYPE_DATETIME, name, value.getTime()));
    return this;
  }

  JSONArray toJSONArray() {
    JSONArray arr = new JSONArray();

    for (EventParam param : params.values()) {
      arr.put(param.toJSON());
    }

    return arr;
  }

  static EventParams fromJSONString(String str) {
    EventParams result = new EventParams();
    try {
      JSONArray arr = new JSONArray(str);
      for (int i = 0; i < arr.length(); i++) {
        JSONObject obj = arr.getJSONObject(i);
        EventParam param = EventParam.fromJSON(obj);
        result.params.put(param.getName(), param);
      }
    } catch (JSONException e) {
      // invalid JSON is ignored
    }
    return result;
  }

  /**
   * Returns the live map, so changes made by callers alter this object.
   */
  Map<String, EventParam> getParams() {
    return params;
  }
}
