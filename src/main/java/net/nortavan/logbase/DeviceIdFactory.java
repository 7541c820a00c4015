/*
 * Creates DeviceId values: either a fresh random UUID string under the UUID platform with no
 * environment, or a push token under the Android platform with its environment.
 */
package net.nortavan.logbase;

import java.util.UUID;

/**
 * DeviceIdのファクトリメソッドをまとめたクラスです。
 */
public class DeviceIdFactory {
  public static DeviceId generateUuid() {
    String uuid = UUID.randomUUID().toString();
    return DeviceId.create(DeviceIdPlatform.UUID, uuid, null);
  }

  public static DeviceId gcmToken(String token, LBEnvironment environment) {
    return DeviceId.create(DeviceIdPlatform.Android, token, environment);
  }
}
