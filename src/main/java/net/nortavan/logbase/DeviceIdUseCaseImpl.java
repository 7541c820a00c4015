/*
 * Applies device-id rules on top of the repository: it lazily creates a UUID id, hands out push
 * ids, stores ids with create or change callbacks, and wipes stored state when the application id
 * or environment differs from the last call. The UUID from currentDeviceUUID() lives under its own
 * key and is independent of currentDeviceId().
 */
package net.nortavan.logbase;

import android.content.Context;

class DeviceIdUseCaseImpl implements DeviceIdUseCase {
  private final DeviceIdCallbackManager callbackManager;
  private final DeviceIdRepository repository;
  private final ChangeDetector changeDetector;

  DeviceIdUseCaseImpl(DeviceIdCallbackManager callbackManager,
      DeviceIdRepository repository,
      ChangeDetector changeDetector) {
    this.callbackManager = callbackManager;
    this.repository = repository;
    this.changeDetector = changeDetector;
  }

  DeviceIdUseCaseImpl(Context context) {
    this(new DeviceIdCallbackManager(context),
        DeviceIdRepositoryFactory.getInstance(context),
        ChangeDetectorFactory.getInstance(context));
  }

  @Override
  public DeviceId currentDeviceId() {
    DeviceId deviceId = repository.load();
    if (deviceId != null) {
      return deviceId;
    } else {
      // With nothing stored, a UUID-platform id is generated, persisted and announced through
      // onCreate, so later calls return this same value.
      deviceId = DeviceIdFactory.generateUuid();
      repository.store(deviceId);
      callbackManager.onCreate(deviceId);
      return deviceId;
    }
  }

  @Override
  public DeviceId deviceIdForPush() {
    DeviceId deviceId = repository.load();
    // Because store() removes the flag, a freshly stored push id passes the bit check until bit 0
    // or 1 is set again.
    int flag = repository.flag();
    // 下位2ビットのフラグがどちらも立っていない場合のみ返す
    if (deviceId != null
        && deviceId.platform().isPush()
        && (flag & 3) == 0) {
      return deviceId;
    }
    return null;
  }

  @Override
  public void storeDeviceId(DeviceId deviceId) {
    // Loading before storing lets the callback tell a first id (onCreate) from a replacement
    // (onChange). Storing an equal id fires nothing but still resets the flag.
    DeviceId previous = repository.load();
    repository.store(deviceId);
    if (previous == null) {
      callbackManager.onCreate(deviceId);
    } else if (!previous.equals(deviceId)) {
      callbackManager.onChange(previous, deviceId);
    }
  }

  @Override
  public void clearIfChanged(String applicationId, LBEnvironment environment) {
    // 前回保存時から変わっていれば、DeviceIdを削除
    if (changeDetector.isChanged(applicationId, environment)) {
      repository.clear();
    }
    // Saving after the check makes the next call compare against these values.
    changeDetector.save(applicationId, environment);
  }

  @Override
  public DeviceId currentDeviceUUID() {
    DeviceId deviceId = repository.loadUUID();
    if (deviceId != null) {
      return deviceId;
    } else {
      deviceId = DeviceIdFactory.generateUuid();
      repository.storeUUID(deviceId);
      return deviceId;
    }
  }
}
