package net.nortavan.logbase;

/**
 * Tells the app when the device id is first made and when it changes. Called on the main thread.
 */
public interface DeviceIdCallback {
  void onCreate(DeviceId id);

  void onChange(DeviceId oldId, DeviceId newId);
}
