/*
 * Downloads the message rules for an application with one HTTP request and classifies the response
 * into a Result. The request carries the secret key and, when a previous ETag is known, an
 * If-None-Match header, so a 304 counts as success without a body. The ETag and the Cache-Control
 * max-age are handed back for the caller's next request, and the JSON is parsed only when
 * messageRules() is called. The device id is read once at construction, so every execute uses the
 * same token and environment.
 */
package net.nortavan.logpop;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.DeviceIdUseCase;
import net.nortavan.logbase.HttpUtil;
import net.nortavan.logbase.LBEnvironment;

class RemoteMessageRuleFetcher {

  private Params params;
  private final DeviceId deviceId;

  public RemoteMessageRuleFetcher(DeviceIdUseCase deviceIdUseCase, Params params) {
    this.params = params;
    this.deviceId = deviceIdUseCase.currentDeviceId();
  }

  public Result execute() {
    // Matches a whole header containing max-age=N: "public, max-age=300" gives 300, while a header
    // without max-age gives no match.
    final Pattern cacheControlPattern = Pattern.compile("^.*max-age=(\\d+).*$");
    HttpURLConnection connection = null;
    try {
      URL url = Injection.provideURL(endpoint());
      connection = (HttpURLConnection) url.openConnection();
      HttpUtil.addRevisionHeader(connection);
      connection.setRequestProperty("X-Secret-Key", params.secretKey());
      if (params.etag() != null) {
        connection.setRequestProperty("If-None-Match", params.etag());
      }
      connection.connect();
      Result.Code code;
      String json = null;
      // 200 and 304 fall through to header parsing, 403 is a final failure, and any other status
      // asks the caller to retry.
      switch (connection.getResponseCode()) {
        case HttpURLConnection.HTTP_OK:
          code = Result.Code.SUCCESS_WITH_JSON;
          json = readAsString(connection.getInputStream());
          break;
        case HttpURLConnection.HTTP_NOT_MODIFIED:
          code = Result.Code.SUCCESS_WITHOUT_JSON;
          break;
        case HttpURLConnection.HTTP_FORBIDDEN:
          return Result.create(Result.Code.FAILURE_FORBIDDEN, null, null, null);
        default:
          return Result.create(Result.Code.RETRY, null, null, null);
      }
      // Read for both 200 and 304, so a not-modified reply still refreshes the ETag and max-age.
      String etag = connection.getHeaderField("ETag");
      String cacheControl = connection.getHeaderField("Cache-Control");
      Matcher cacheControlMatcher = cacheControlPattern.matcher(cacheControl == null ? "" : cacheControl);
      // A max-age too large for int makes parseInt throw NumberFormatException, which is not an
      // IOException and so leaves execute.
      return Result.create(code,
                           json,
                           etag,
                           cacheControlMatcher.matches()?
                               Integer.parseInt(cacheControlMatcher.group(1)):
                               null);
    } catch (IOException e) {
      // Connection and read failures are reported as retryable rather than thrown.
      return Result.create(Result.Code.RETRY, null, null, null);
    } finally {
      if (connection != null) {
        // Runs on every path, including the early returns for 403 and other statuses.
        connection.disconnect();
      }
    }
  }

  private String endpoint() {
    LBEnvironment environment = deviceId.environment();
    // The environment comes from deviceId, not from params.environment(), and is omitted when
    // null. Example: base + "/logpop/message_rules?applicationId=A&platform=P&token=T".
    return params.baseUrl()
        + "/logpop/message_rules"
        + "?applicationId=" + params.applicationId()
        + "&platform=" + deviceId.platform().networkName()
        + (environment == null ? "" : "&environment=" + environment.networkName())
        + "&token=" + deviceId.token();
  }

  private String readAsString(InputStream inputStream) throws IOException {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
      StringBuilder builder = new StringBuilder();
      String line;
      while ((line = in.readLine()) != null) {
        // Lines are joined without separators, which leaves JSON content intact apart from
        // whitespace.
        builder.append(line);
      }
      return builder.toString();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  @AutoValue
  abstract static class Result {
    public static Result create(Code result, @Nullable String json, @Nullable String etag, @Nullable Integer maxAge) {
      return new AutoValue_RemoteMessageRuleFetcher_Result(result, json, etag, maxAge);
    }

    /**
     * A new Gson instance is built on each call. A null json, as after a 304, makes fromJson
     * return null, and the method then returns an empty list.
     */
    List<MessageRule> messageRules() {
      Gson gson = new GsonBuilder()
          .registerTypeAdapterFactory(LogPopTypeAdapterFactory.create())
          .create();
      GetMessageRulesResponse response = gson.fromJson(json(), GetMessageRulesResponse.class);
      if (response != null) {
        return response.messageRules();
      } else {
        return new ArrayList<>();
      }
    }

    public enum Code {SUCCESS_WITH_JSON, SUCCESS_WITHOUT_JSON, FAILURE_FORBIDDEN, RETRY}

    abstract Code result();
    abstract @Nullable
    String json();
    abstract @Nullable String etag();
    abstract @Nullable Integer maxAge();
  }

  @AutoValue
  abstract static class Params {
    /**
     * environment is stored but not read by endpoint(), which uses the device id's environment.
     */
    public static Params create(String applicationId, String secretKey, String environment, String baseUrl, @Nullable String etag) {
      return new AutoValue_RemoteMessageRuleFetcher_Params(applicationId, secretKey, environment, baseUrl, etag);
    }

    abstract String applicationId();
    abstract String baseUrl();
    abstract String environment();
    abstract String secretKey();
    abstract @Nullable String etag();
  }
}
