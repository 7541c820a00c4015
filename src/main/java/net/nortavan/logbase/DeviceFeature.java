/*
 * Immutable snapshot of advertising and OS details gathered at one moment, turned into a JSON
 * payload by toJson().
 */
package net.nortavan.logbase;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceFeature {
  private final String advertisingId;
  private final long collectedAt;
  private final String appName;
  private final String appId;
  private final String language;
  private final String timezone;
  private final String version;
  private final String deviceName;

  DeviceFeature(String advertisingId,
                long collectedAt,
                String appName,
                String appId,
                String language,
                String timezone,
                String version,
                String deviceName) {
    this.advertisingId = advertisingId;
    this.collectedAt = collectedAt;
    this.appName = appName;
    this.appId = appId;
    this.language = language;
    this.timezone = timezone;
    this.version = version;
    this.deviceName = deviceName;
  }

  /**
   * Field names are mapped to JSON keys, with language, timezone and version sent as osLanguage,
   * osTimezone and osVersion. org.json drops a key whose value is null, so a missing appName
   * leaves out "appName" entirely. A JSONException is swallowed, so whatever was filled in before
   * it is returned.
   */
  JSONObject toJson() {
    JSONObject o = new JSONObject();
    try {
      o.put("advertisingId", advertisingId);
      o.put("collectedAt", collectedAt);
      o.put("appName", appName);
      o.put("appId", appId);
      o.put("osLanguage", language);
      o.put("osTimezone", timezone);
      o.put("osVersion", version);
      o.put("deviceName", deviceName);
    } catch (JSONException e) {
      // ignore
    }
    return o;
  }
}
