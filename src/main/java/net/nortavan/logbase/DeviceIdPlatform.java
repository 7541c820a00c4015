package net.nortavan.logbase;

/**
 * The kind of a DeviceId: a push token (Android) or a UUID made on the device.
 */
public enum DeviceIdPlatform {
  Android("android", true),
  UUID("uuid", false);

  private final String networkName;
  private final boolean push;

  DeviceIdPlatform(String networkName, boolean push) {
    this.networkName = networkName;
    this.push = push;
  }

  /**
   * The value sent to the server as "platform".
   */
  public String networkName() {
    return networkName;
  }

  /**
   * true when the id's token can receive push messages.
   */
  public boolean isPush() {
    return push;
  }
}
