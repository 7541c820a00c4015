package net.nortavan.logbase;

import android.support.annotation.NonNull;

import java.util.UUID;

/**
 * A UUID made once per device.
 */
class DeviceUUID {
  private final UUID uuid;

  DeviceUUID(@NonNull UUID uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    return uuid.toString();
  }
}
