/*
 * Sends one device-id migration request: a JSON POST to baseUrl plus /device/migration, naming the
 * application, its secret key and the old and new DeviceId. execute() builds the connection and
 * writes the body through setBody(). It reduces every outcome to SUCCESS or RETRY, so callers only
 * decide whether to try again.
 */
package net.nortavan.logbase;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.nortavan.logpop.Injection;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceMigrator {
  enum ResultCode {
    SUCCESS,
    RETRY,
  }

  public static final String TAG = "DeviceMigrator";

  private Params params;

  @AutoValue
  abstract static class Params {
    public static Params create(String applicationId, String secretKey, DeviceId fromDeviceId, DeviceId toDeviceId, String baseUrl) {
      return new AutoValue_DeviceMigrator_Params(applicationId, secretKey, fromDeviceId, toDeviceId, baseUrl);
    }

    abstract String applicationId();

    abstract String secretKey();

    abstract DeviceId fromDeviceId();

    abstract DeviceId toDeviceId();

    abstract String baseUrl();
  }

  public DeviceMigrator(Params params) {
    this.params = params;
  }

  public ResultCode execute() {
    HttpURLConnection connection = null;
    try {
      URL url = Injection.provideURL(endpoint());
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("POST");
      // The body is written to the connection, which needs output enabled.
      connection.setDoOutput(true);
      HttpUtil.addRevisionHeader(connection);
      connection.setRequestProperty("Content-Type", "application/json");

      setBody(connection);
      // getOutputStream() in setBody() has already opened the connection, so this connect() call
      // has no further effect.
      connection.connect();

      // Only HTTP 200 counts as success; any other status, such as 201 or 500, yields RETRY.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return ResultCode.RETRY;
      } else {
        return ResultCode.SUCCESS;
      }
    } catch (IOException | JSONException e) {
      return ResultCode.RETRY;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  private String endpoint() {
    return params.baseUrl() + "/device/migration";
  }

  private void setBody(HttpURLConnection connection) throws IOException, JSONException {
    OutputStream out = connection.getOutputStream();
    try {
      String jsonBody = getBodyJson();
      Logger.lib.d(TAG, "sending migration request body");
      out.write(jsonBody.getBytes("UTF-8"));
    } finally {
      // Closing in finally releases the stream even when building the JSON fails after the stream
      // was opened.
      out.close();
    }
  }

  private String getBodyJson() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("applicationId", params.applicationId());
    jsonObject.put("secretKey", params.secretKey());
    jsonObject.put("from", getDeviceIdJson(params.fromDeviceId()));
    jsonObject.put("to", getDeviceIdJson(params.toDeviceId()));
    return jsonObject.toString();
  }

  private JSONObject getDeviceIdJson(DeviceId deviceId) throws JSONException {
    JSONObject result = new JSONObject();
    // The request uses networkName() for platform and environment, unlike the enum name() used by
    // DeviceIdSerializer.
    result.put("platform", deviceId.platform().networkName());
    result.put("token", deviceId.token());

    LBEnvironment environment = deviceId.environment();
    // A null environment leaves the key out rather than sending null.
    if (environment != null) {
      result.put("environment", environment.networkName());
    }

    return result;
  }
}
