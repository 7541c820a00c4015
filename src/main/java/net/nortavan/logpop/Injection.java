/*
 * Central factory for the library's collaborators: URLs, the message rule repository and disk data
 * store, the pop-up image repository and the Calendar. Call sites such as DataBinder and
 * GetMessageRuleService get these objects here instead of constructing them.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.content.Intent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class Injection {

  private static PopUpDisplayImageRepository popUpDisplayImageRepository;

  public static URL provideURL(String url) throws MalformedURLException {
    return new URL(url);
  }

  static MessageRuleRepository provideMessageRuleRepository(Context context) {
    // Returns the repository's shared instance from getInstance, whereas
    // provideMessageRuleDataStore builds a new disk store on every call.
    return MessageRuleRepositoryImpl.getInstance(context);
  }

  static MessageRuleDataStore provideMessageRuleDataStore(Context context) {
    return new MessageRuleDiskDataStore(context);
  }

  /**
   * Synchronized on the class so that concurrent first calls create only one
   * PopUpDisplayImageRepositoryImpl, and later calls return that same instance.
   */
  static synchronized PopUpDisplayImageRepository providePopUpDisplayImageRepository() {
    if (popUpDisplayImageRepository == null) {
      popUpDisplayImageRepository = new PopUpDisplayImageRepositoryImpl();
    }
    return popUpDisplayImageRepository;
  }

  static void setMessageRuleDataStore(MessageRuleDataStore dataStore) {
  }

  static void setPopUpDisplayImageRepository(PopUpDisplayImageRepository imageRepository) {
  }

  static void setPopUpRecordDbHelper(PopUpRecordDbHelper popUpRecordDbHelper) {
  }

  static void setPopUpRecordRepository(PopUpRecordRepository popUpRecordRepository) {
  }

  static Calendar getCalendar() {
    // Each call returns a new Calendar set to the current time in the default time zone and
    // locale.
    return Calendar.getInstance();
  }

  static void setCurrentTimeMillis(long timeMillis) {
  }

  static void setEmptyIntent(Intent intent) {
  }
}
