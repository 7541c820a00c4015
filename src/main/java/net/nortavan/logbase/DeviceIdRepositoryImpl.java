/*
 * Persists one DeviceId in a private SharedPreferences file as separate platform, token and
 * environment entries, next to an independent UUID entry and a bit-flag integer. Writing a
 * DeviceId through store() removes the flag, so flags apply to the id stored since then. With the
 * default name, clear() empties the whole file, which also removes DeviceUUIDRepositoryImpl's
 * value. Writes use apply(), so they reach memory at once and disk asynchronously.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class DeviceIdRepositoryImpl implements DeviceIdRepository {
  private static final String DEFAULT_NAME = "net.nortavan.logbase.deviceId";
  private static final int INIT_FLAG = 0;
  private static final String PROPERTY_PLATFORM = "platform";
  private static final String PROPERTY_TOKEN = "token";
  private static final String PROPERTY_ENVIRONMENT = "environment";
  private static final String PROPERTY_UUID = "uuid";
  private static final String PROPERTY_FLAG = "flag";
  private static final String TAG = "DeviceIdRepositoryImpl";

  private final SharedPreferences prefs;

  DeviceIdRepositoryImpl(Context context, String name) {
    this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  DeviceIdRepositoryImpl(Context context) {
    this(context, DEFAULT_NAME);
  }

  @Override
  @Nullable
  public DeviceId load() {
    try {
      DeviceIdPlatform platform = PreferencesUtil.getEnum(prefs, PROPERTY_PLATFORM, DeviceIdPlatform.class);
      String token = prefs.getString(PROPERTY_TOKEN, null);
      LBEnvironment environment = PreferencesUtil.getEnum(prefs, PROPERTY_ENVIRONMENT, LBEnvironment.class);
      // The token decides presence: with no stored token the result is null, even if platform or
      // environment entries remain.
      return token != null
          ? DeviceId.create(platform, token, environment)
          : null;
    } catch (NullPointerException e) {
      // An NPE thrown while building the DeviceId from these entries is logged and reported as no
      // stored id.
      Logger.lib.e(TAG, "DeviceId.create() throws NPE.", e);
      return null;
    }
  }

  @Override
  public void store(DeviceId deviceId) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(PROPERTY_TOKEN, deviceId.token());

    PreferencesUtil.putEnum(editor, PROPERTY_ENVIRONMENT, deviceId.environment());
    PreferencesUtil.putEnum(editor, PROPERTY_PLATFORM, deviceId.platform());
    // Dropping the flag means flags set for an earlier id do not carry over to the new one,
    // including when the same id is stored again.
    editor.remove(PROPERTY_FLAG);
    editor.apply();
  }

  @Override
  public void setFlag(int flag) {
    // Bits accumulate and are not cleared here: with 1 stored, setFlag(2) stores 1 | 2 = 3.
    prefs.edit().putInt(PROPERTY_FLAG, flag | flag()).apply();
  }

  @Override
  public int flag() {
    return prefs.getInt(PROPERTY_FLAG, INIT_FLAG);
  }

  @Override
  public void clear() {
    prefs.edit().clear().apply();
  }

  @Override
  @Nullable
  public DeviceId loadUUID() {
    try {
      String token = prefs.getString(PROPERTY_UUID, null);
      return token != null
          ? DeviceId.create(DeviceIdPlatform.UUID, token, null)
          : null;

    } catch (NullPointerException e) {
      Logger.lib.e(TAG, "DeviceId.loadUUID() throws NPE.", e);
      return null;
    }
  }

  @Override
  public void storeUUID(@NonNull DeviceId uuid) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(PROPERTY_UUID, uuid.token());
    editor.apply();
  }
}
