/*
 * Holds one tag's name and either a String or a Date value, and builds the JSON object sent for
 * it.
 */
package net.nortavan.logbase;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tag to send. A String value is sent as is; a Date value as {"dateTime": epochMillis}.
 */
class Tag {
    private final String name;
    private final Object value;

    Tag(String name, String value) {
        this.name = name;
        this.value = value;
    }

    Tag(String name, Date value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            // Name "t" with a Date at epoch 1000 gives {"name":"t","value":{"dateTime":1000}}.
            if (value instanceof Date) {
                JSONObject dateTime = new JSONObject();
                dateTime.put("dateTime", ((Date) value).getTime());
                json.put("value", dateTime);
            } else {
                // A String "gold" gives {"name":"t","value":"gold"}; a null String leaves out the
                // "value" key, because JSONObject.put with null removes the mapping.
                json.put("value", value);
            }
        } catch (JSONException e) {
            // unreachable
        }
        return json;
    }
}
