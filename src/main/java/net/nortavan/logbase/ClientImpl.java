/*
 * Posts a string body, encoded as UTF-8 bytes, to a URL through Network.post; a malformed URL
 * string surfaces as an IOException.
 */
package net.nortavan.logbase;

import java.io.IOException;
import java.net.URL;

class ClientImpl implements Client {
  @Override
  public HttpResponse post(String postUrl, String body) throws IOException {
    return Network.post(new URL(postUrl), body.getBytes("UTF-8"));
  }
}
