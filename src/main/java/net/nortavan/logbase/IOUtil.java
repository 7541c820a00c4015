/*
 * Reads an input stream to its end into a byte array and can decode those bytes as text. Every
 * overload funnels into the buffered byte reader. DEFAULT_BUFFER_SIZE fills in when no size is
 * given, and charset names are resolved through Charset.forName.
 */
package net.nortavan.logbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

class IOUtil {
    /**
     * Public and non-final, so any code can change the buffer size that the overloads without a
     * size use.
     */
    public static int DEFAULT_BUFFER_SIZE = 1024;

    private IOUtil() {
    }

    /**
     * Copies chunk by chunk until read returns -1, and the stream is not closed here. bufferSize
     * must be positive: a negative size throws, and a zero-length buffer makes read return 0
     * forever.
     */
    static byte[] readAll(InputStream inputStream, int bufferSize) throws IOException {
        final byte[] buffer = new byte[bufferSize];
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        while (true) {
            final int n = inputStream.read(buffer);
            if (n < 0) {
                return output.toByteArray();
            }
            output.write(buffer, 0, n);
        }
    }

    static byte[] readAll(InputStream inputStream) throws IOException {
        return readAll(inputStream, DEFAULT_BUFFER_SIZE);
    }

    static String readAllString(InputStream inputStream, int bufferSize, Charset charset) throws IOException {
        final byte[] data = readAll(inputStream, bufferSize);
        return new String(data, charset);
    }

    static String readAllString(InputStream inputStream, Charset charset) throws IOException {
        return readAllString(inputStream, DEFAULT_BUFFER_SIZE, charset);
    }

    /**
     * An unknown charset name throws from Charset.forName before any bytes are read.
     */
    static String readAllString(InputStream inputStream, int bufferSize, String charsetName) throws IOException {
        return readAllString(inputStream, bufferSize, Charset.forName(charsetName));
    }

    static String readAllString(InputStream inputStream, String charsetName) throws IOException {
        return readAllString(inputStream, DEFAULT_BUFFER_SIZE, Charset.forName(charsetName));
    }
}
