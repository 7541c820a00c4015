package net.nortavan.logbase;

/**
 * Reads, creates and stores the device id, and tells the registered callbacks about changes.
 */
public interface DeviceIdUseCase {
  DeviceId currentDeviceId();

  DeviceId deviceIdForPush();

  void storeDeviceId(DeviceId deviceId);

  void clearIfChanged(String applicationId, LBEnvironment environment);

  DeviceId currentDeviceUUID();
}
