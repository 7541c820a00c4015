/*
 * Remembers the last application id and environment in a private SharedPreferences file and
 * reports whether the current pair differs from them. isChanged() only reads the stored pair, and
 * save() overwrites it. Callers therefore have to save after acting on a change, or the change
 * keeps being reported.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Detects changes of app's setting.
 */

class ChangeDetectorImpl implements ChangeDetector {
  public static final String APPLICATION_ID = "applicationId";
  public static final String ENVIRONMENT = "environment";

  private static final String DEFAULT_NAME = "net.nortavan.logbase.changeDetector";

  private final SharedPreferences prefs;

  /**
   * The preference file name can be injected, so separate detectors or tests do not share state
   * with the default store.
   */
  ChangeDetectorImpl(Context context, String prefsName) {
    prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  ChangeDetectorImpl(Context context) {
    this(context, DEFAULT_NAME);
  }

  @Override
  public boolean isChanged(String applicationId,
                                                LBEnvironment environment) {
    final String savedApplicationId = prefs.getString(APPLICATION_ID, null);
    final LBEnvironment savedEnvironment = PreferencesUtil.getEnum(prefs, ENVIRONMENT, LBEnvironment.class);
    // Reports a change when either value differs. Environments are enum constants, so they are
    // compared by identity. The stored values are whatever getString and PreferencesUtil.getEnum
    // return when nothing has been saved yet.
    return !Utils.equals(applicationId, savedApplicationId) || environment != savedEnvironment;
  }

  @Override
  public void save(String applicationId, LBEnvironment environment) {
    final SharedPreferences.Editor editor = prefs.edit();
    editor.putString(APPLICATION_ID, applicationId);
    PreferencesUtil.putEnum(editor, ENVIRONMENT, environment);
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // following isChanged() already sees the new values.
    editor.apply();
  }
}
