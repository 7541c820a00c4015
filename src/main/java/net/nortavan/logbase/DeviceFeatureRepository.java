package net.nortavan.logbase;

interface DeviceFeatureRepository {
  /**
   * @return the feature to send now, or null when none is due
   */
  DeviceFeature getFeature();

  void notifyFeatureSent();
}
