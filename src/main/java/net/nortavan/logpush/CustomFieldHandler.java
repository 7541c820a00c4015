package net.nortavan.logpush;

import org.json.JSONObject;

/**
 * Implemented by the host: receives the custom_field object of an opened push.
 */
public interface CustomFieldHandler {
    void handleCustomField(JSONObject customField);
}
