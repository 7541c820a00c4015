/*
 * Uploads stored tag values and tag deletions from LPDbAdapter to the base URL plus /device/tag.
 * genJson queries the adapter and keeps the result in a field that postJson and onSuccess read
 * later, so genJson must run first. Rows up to the result's last id are cleared after success or
 * after a client-error response. A full batch queues another SendTagTask for the rest.
 */
package net.nortavan.logbase;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SendTagTask extends PostJsonTask {

    private static final String TAG = "SendTagTask";
    private QueryResult result;

    private Settings settings;
    private DeviceId deviceId;
    private LPDbAdapter mDbAdapter;

    SendTagTask(Settings settings, DeviceId deviceId, LPDbAdapter mDbAdapter) {
        this.settings = settings;
        this.deviceId = deviceId;
        this.mDbAdapter = mDbAdapter;
    }

    @NonNull
    private static JSONArray buildDeleteTagsJson(Set<String> deleteTags) {
        return new JSONArray(deleteTags);
    }

    @NonNull
    private static JSONArray buildTagsJson(Map<String, Object> tags) throws JSONException {
        final JSONArray tagsJson = new JSONArray();
        for (Map.Entry<String, Object> e : tags.entrySet()) {
            final JSONObject tag = new JSONObject();
            tag.put("name", e.getKey());

            // Date values become an object of epoch milliseconds: name "since" with Date(1000)
            // gives {"name":"since","value":{"dateTime":1000}}, while "color" with "red" gives
            // {"name":"color","value":"red"}.
            if (e.getValue() instanceof Date) {
                JSONObject dateTimeObj = new JSONObject();
                dateTimeObj.put("dateTime", ((Date) e.getValue()).getTime());
                tag.put("value", dateTimeObj);
            } else {
                tag.put("value", e.getValue());
            }
            tagsJson.put(tag);
        }
        return tagsJson;
    }

    @Override
    protected JSONObject genJson() throws JSONException {

        result = mDbAdapter.query();
        if (result.isEmpty()) {
            Logger.lib.d(TAG, "tags are empty. Skip sending");
            return null;
        }

        Logger.lib.v(TAG, "result: " + result);

        final JSONObject json = new JSONObject();
        JsonUtil.append(json, settings.applicationId(), settings.secretKey(), deviceId);
        json.put("tags", buildTagsJson(result.getTags()));
        json.put("deleteTagNames", buildDeleteTagsJson(result.getDeleteTags()));
        return json;
    }

    @Override
    protected HttpResponse postJson(URL url, JSONObject body) throws IOException {
        final HttpResponse response = super.postJson(url, body);
        // A client-error response also clears the batch, so a rejected batch is dropped rather
        // than posted again.
        if (response.isClientError()) {
            if (result != null) {
                mDbAdapter.clearUntil(result.getLastId());
            }
        }
        return response;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(settings.baseUrl() + "/device/tag");
    }

    @Override
    protected void onSuccess(RichHandler handler, HttpResponse response) {

        mDbAdapter.clearUntil(result.getLastId());

        // A full result means more rows may remain, so a new task with default retries is posted
        // for them.
        if (result.isFull()) {
            handler.postRetryableTask(new SendTagTask(settings, deviceId, mDbAdapter));
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
