/*
 * Sends a byte body by HTTP POST and returns the status and body text as an HttpResponse. The
 * postJson overloads serialize a JSONObject, build the URL and funnel into post. Callers must be
 * off the main thread, which post asserts before any network work.
 */
package net.nortavan.logbase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import lombok.Cleanup;
import org.json.JSONObject;

final class Network {
    public static final String DEFAULT_CHARSET = "UTF-8";

    static HttpResponse post(URL url, byte[] body) throws IOException {
        // Blocking network I/O would stall the UI thread, so the call is refused there.
        ThreadAssert.assertNotMainThread();

        HttpURLConnection c;
        c = (HttpURLConnection)url.openConnection();
        try {
            // 送信モードで開く。
            c.setDoOutput(true);
            c.setUseCaches(false);

            c.setRequestMethod("POST");

            HttpUtil.addRevisionHeader(c);

            // リクエストヘッダを指定。
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            // リクエストサイズを事前に指定する。
            c.setFixedLengthStreamingMode(body.length);

            // @Cleanup closes the stream when its block ends, after the flush.
            @Cleanup OutputStream os = new BufferedOutputStream(c.getOutputStream());
            os.write(body);
            os.flush();

            // getResponseCode finishes sending the request and waits for the status before any
            // body is read.
            int status = c.getResponseCode();

            try {
                // HttpURLConnection throws FileNotFoundException from getInputStream for statuses
                // such as 404. In that case the catch below reads the error stream instead, so the
                // caller still gets the status and text. Other IOExceptions propagate.
                @Cleanup InputStream is = new BufferedInputStream(c.getInputStream());
                String content = IOUtil.readAllString(is, DEFAULT_CHARSET);

                return new HttpResponse(status, content);
            } catch (FileNotFoundException ex) {
                // エラー応答時はエラーストリームから本文を読む。
                @Cleanup InputStream eis = new BufferedInputStream(c.getErrorStream());
                String content = IOUtil.readAllString(eis, DEFAULT_CHARSET);

                return new HttpResponse(status, content);
            }
        } finally {
            // disconnect runs on every path, including after exceptions, and releases the
            // connection.
            c.disconnect();
        }
    }

    static HttpResponse postJson(URL url, JSONObject json, Charset charset) throws IOException {
        // The JSON text is encoded with the given charset, and the default overloads pass UTF-8.
        return Network.post(url, json.toString().getBytes(charset));
    }

    static HttpResponse postJson(URL url, JSONObject json) throws IOException {
        return postJson(url, json, Charset.forName(DEFAULT_CHARSET));
    }

    static HttpResponse postJson(String baseUrl, String path, JSONObject json, Charset charset) throws IOException {
        // The URL is plain string concatenation with no separator added, so "/v1" plus "events"
        // gives "/v1events"; the slash must come from one side.
        return postJson(new URL(baseUrl + path), json, charset);
    }

    static HttpResponse postJson(String baseUrl, String path, JSONObject json) throws IOException {
        return postJson(baseUrl, path, json, Charset.forName(DEFAULT_CHARSET));
    }
}
