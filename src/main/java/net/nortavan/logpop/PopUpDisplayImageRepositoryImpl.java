/*
 * In-memory cache of drawables for a pop-up's images, keyed by URL and filled by synchronous
 * downloads. fetchSync chooses which URLs to load from the display type, skips empty or already
 * cached ones, and stamps lastDownloadedAt once every download has succeeded. The whole cache is
 * dropped when more than clearIntervalMillis has passed since the last completed fetch, or on
 * OutOfMemoryError. getDrawable only reads the map, returning null for URLs not fetched.
 */
package net.nortavan.logpop;

import android.graphics.drawable.Drawable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.nortavan.logbase.Logger;

@VisibleForTesting
public class PopUpDisplayImageRepositoryImpl implements PopUpDisplayImageRepository {
  /**
   * One minute.
   */
  private static final long DEFAULT_CLEAR_INTERVAL_MILLIS = 60000;
  private static final String TAG = "PopUpDisplayImageRepositoryImpl";

  private HashMap<String, Drawable> images;
  private final long clearIntervalMillis;
  private long lastDownloadedAt;

  public PopUpDisplayImageRepositoryImpl(long clearIntervalMillis) {
    images = new HashMap<>();
    lastDownloadedAt = 0;
    this.clearIntervalMillis = clearIntervalMillis;
  }

  public PopUpDisplayImageRepositoryImpl() {
    this(DEFAULT_CLEAR_INTERVAL_MILLIS);
  }

  @Override
  public void fetchSync(PopUpDisplay popUpDisplay) throws IOException {
    try {
      clearIfExpired();
      // A type that matches no case fetches nothing, but the timestamp below is still updated.
      switch (popUpDisplay.type()) {
        case PopUpDisplay.BasicDialogDisplay:
          fetchBasicAndImageDialogDisplaySync(popUpDisplay);
          break;
        case PopUpDisplay.ImageDialogDisplay:
          fetchBasicAndImageDialogDisplaySync(popUpDisplay);
          break;
        case PopUpDisplay.ListDisplay:
          fetchListDisplaySync(popUpDisplay);
          break;
      }
      // Reached only if every download succeeded. An IOException leaves the timestamp unchanged,
      // while images fetched before the failure stay cached.
      lastDownloadedAt = new Date().getTime();
    } catch (OutOfMemoryError err) {
      // Drops every cached drawable before rethrowing, so their memory can be reclaimed.
      clear();
      throw err;
    }
  }

  private void clearIfExpired() {
    long currentTime = new Date().getTime();
    // lastDownloadedAt starts at 0, so the first call always clears the still-empty map. With the
    // default interval, a fetch 61 s after the previous one starts from an empty cache.
    if (currentTime - lastDownloadedAt > clearIntervalMillis) {
      clear();
    }
  }

  @Override
  public Drawable getDrawable(String url) {
    return images.get(url);
  }

  /*
   * PRIVATE
   */

  private void clear() {
    images.clear();
  }

  private void fetchBasicAndImageDialogDisplaySync(PopUpDisplay popUpDisplay) throws IOException {
    fetchImageSync(popUpDisplay.image());
    List<Button> buttons = popUpDisplay.buttons();
    if (buttons != null) {
      for (Button button : buttons) {
        fetchImageSync(button.image());
      }
    }
  }

  private void fetchListDisplaySync(PopUpDisplay popUpDisplay) throws IOException {
    List<Item> items = popUpDisplay.items();
    if (items != null) {
      for (Item item : items) {
        fetchImageSync(item.image());
      }
    }
  }

  private void fetchImageSync(String url) throws IOException {
    // Null or empty URLs are skipped, and a URL already present is not downloaded again.
    if (TextUtils.isEmpty(url) || images.containsKey(url)) {
      return;
    }
    // If Drawable.createFromStream returns null, that null is stored too, and containsKey then
    // blocks a retry until the cache is cleared.
    Drawable drawable = doFetchSync(url); // エラーは throw
    images.put(url, drawable);
  }

  // HttpUtil を経由せずに java.net.URLConnection で実装

  private Drawable doFetchSync(String url) throws IOException {
    Logger.lib.v(TAG, "Start fetching: " + url);
    long start = System.currentTimeMillis();
    java.net.URL destURL = Injection.provideURL(url);
    InputStream input;
    // The stream is opened before the try, so if getInputStream throws there is nothing to close.
    input = destURL.openConnection().getInputStream();
    try {
      Drawable drawable = Drawable.createFromStream(input, "");
      long end = System.currentTimeMillis();
      Logger.lib.d(TAG, "Fetched (" + (end - start) + "ms): " + url);
      return drawable;
    } finally {
      try {
        input.close();
      } catch (IOException ignored) {
      }
    }
  }
}
