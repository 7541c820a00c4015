/*
 * Returns a per-install DeviceUUID, generating and saving a random one on the first request. It
 * uses the same preferences file name as DeviceIdRepositoryImpl's default.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.UUID;

class DeviceUUIDRepositoryImpl implements DeviceUUIDRepository {
  private static final String PREF_NAME = "net.nortavan.logbase.deviceId";
  private static final String KEY_UUID = "deviceUUID";

  private final Context context;

  DeviceUUIDRepositoryImpl(@NonNull Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public DeviceUUID getUUID() {
    SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    String storedUUID = prefs.getString(KEY_UUID, "");

    // A missing key reads as empty, which triggers generation. Later calls parse the stored string
    // back into the same UUID.
    if (storedUUID.isEmpty()) {
      UUID uuid = UUID.randomUUID();
      prefs.edit().putString(KEY_UUID, uuid.toString()).apply();
      return new DeviceUUID(uuid);
    } else {
      return new DeviceUUID(UUID.fromString(storedUUID));
    }
  }
}
