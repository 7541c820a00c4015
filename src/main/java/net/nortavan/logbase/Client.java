/*
 * Posts a string body to a URL; I/O failures throw IOException.
 */
package net.nortavan.logbase;

import java.io.IOException;

interface Client {
  HttpResponse post(String url, String body) throws IOException;
}
