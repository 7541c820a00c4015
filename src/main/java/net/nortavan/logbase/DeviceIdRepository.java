package net.nortavan.logbase;

import android.support.annotation.Nullable;

/**
 * Stores the current device id, its flag bits and a separate UUID id.
 */
public interface DeviceIdRepository {
  @Nullable
  DeviceId load();

  void store(DeviceId deviceId);

  void setFlag(int flag);

  int flag();

  void clear();

  @Nullable
  DeviceId loadUUID();

  void storeUUID(DeviceId uuid);
}
