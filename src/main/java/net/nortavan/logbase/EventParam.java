/*
 * Represents one typed event parameter and converts it to and from JSON objects with name, type
 * and value keys. String, int and double values are held as text in value, while dateTime values
 * are held as milliseconds in timeValue. The field a type does not use stays empty or 0.
 */
package net.nortavan.logbase;

import android.support.annotation.VisibleForTesting;

import org.json.JSONException;
import org.json.JSONObject;

class EventParam {
  static final int TYPE_STRING = 2;
  static final int TYPE_INT = 1;
  static final int TYPE_DOUBLE = 3;
  static final int TYPE_DATETIME = 4;

  private int type;
  private String name;
  private String value;
  private long timeValue;

  EventParam(int type, String name, String value) {
    this.type = type;
    this.name = name;
    this.value = value;
    this.timeValue = 0L;
  }

  EventParam(int type, String name, long timeValue) {
    this.type = type;
    this.name = name;
    this.value = "";
    this.timeValue = timeValue;
  }

  public String getName() {
    return name;
  }

  String getValue() {
    return value;
  }

  @VisibleForTesting
  long getTimeValue() {
    return timeValue;
  }

  JSONObject toJSON() {
    JSONObject obj = new JSONObject();

    try {
      obj.put("name", this.name);
      switch (this.type) {
        case TYPE_STRING:
          obj.put("type", "string");
          obj.put("value", this.value);
          break;
        case TYPE_INT:
          obj.put("type", "int");
          obj.put("value", this.value);
          break;
        case TYPE_DOUBLE:
          obj.put("type", "double");
          // Double text is cut to its first 128 characters: a 200-character value keeps characters
          // 0 to 127. String and int values are written unchanged.
          if (this.value.length() < 128) {
            obj.put("value", this.value);
          } else {
            obj.put("value", this.value.substring(0, 128));
          }
          break;
        case TYPE_DATETIME:
          obj.put("type", "dateTime");
          obj.put("value", this.timeValue);
          break;
      }
    } catch (JSONException e) {
      // unreachable
    }
    return obj;
  }

  static EventParam fromJSON(JSONObject obj) throws JSONException {
    int type = toType(obj.getString("type"));
    String name = obj.getString("name");
    // dateTime values go to the long constructor through getLong, while other types are read as
    // text. A missing key throws JSONException.
    if (type == TYPE_DATETIME) {
      long value = obj.getLong("value");
      return new EventParam(type, name, value);
    } else {
      String value = obj.getString("value");
      return new EventParam(type, name, value);
    }
  }

  private static int toType(String s) {
    if ("string".equals(s)) {
      return TYPE_STRING;
    } else if ("int".equals(s)) {
      return TYPE_INT;
    } else if ("double".equals(s)) {
      return TYPE_DOUBLE;
    } else if ("dateTime".equals(s)) {
      return TYPE_DATETIME;
    } else {
      // Unknown type names fall back to string.
      return TYPE_STRING;
    }
  }
}
