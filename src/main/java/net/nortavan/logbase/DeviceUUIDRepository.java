package net.nortavan.logbase;

interface DeviceUUIDRepository {
  /**
   * The device's UUID; the first call makes and stores one.
   */
  DeviceUUID getUUID();
}
