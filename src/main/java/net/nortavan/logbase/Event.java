/*
 * Holds one logged event (an integer id, a name, parameters and a timestamp) and builds its JSON
 * form.
 */
package net.nortavan.logbase;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
  private final int id;
  private final long timestampMillis;
  private final String name;
  private final EventParams params;

  public Event(int id, String name, EventParams params, long timestampMillis) {
    this.id = id;
    this.name = name;
    // A null params argument becomes an empty EventParams, so toJSON() can call toJSONArray()
    // without a null check.
    if (params == null) {
      this.params = new EventParams();
    } else {
      this.params = params;
    }
    this.timestampMillis = timestampMillis;
  }

  JSONObject toJSON() {
    // The JSON carries name, params and timestampMillis, but not id.
    JSONObject props = new JSONObject();
    try {
      props.put("name", this.name);
      props.put("params", this.params.toJSONArray());
      props.put("timestampMillis", this.timestampMillis);
    } catch (JSONException e) {
      // unreachable
    }
    return props;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public EventParams getParams() {
    return params;
  }

  public long getTimestampMillis() {
    return timestampMillis;
  }
}
