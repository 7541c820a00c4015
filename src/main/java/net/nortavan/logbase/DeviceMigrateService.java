/*
 * Runs a device-id migration as a one-off background task scheduled through GcmNetworkManager.
 * start() packs the migration parameters into a Bundle of strings, with both DeviceIds serialized
 * by DeviceIdSerializer, and schedules the task. onRunTask() later unpacks them with
 * parseBundle(), performs the request through DeviceMigrator and maps its result to a task result.
 * makeBundle() and parseBundle() must use the same keys and serializer for the round trip to hold.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.TaskParams;

/**
 * デバイスIDの移行をバックグラウンドで実行する {@link GcmTaskService} です。
 */
public class DeviceMigrateService extends GcmTaskService {
  public static final String BUNDLE_PARAMS = "migrator-params";

  private static final String BUNDLE_APPLICATION_ID = "application_id";
  private static final String BUNDLE_SECRET_KEY = "secret_key";
  private static final String BUNDLE_FROM_DEVICE_ID = "from_device_id";
  private static final String BUNDLE_TO_DEVICE_ID = "to_device_id";
  private static final String BUNDLE_BASE_URL = "base_url";

  private static final String TAG = "DeviceMigrateService";

  /**
   * Without Play services, nothing is scheduled and only a warning is logged.
   */
  public static void start(Context context, DeviceMigrator.Params params) {
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    if (availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
      Bundle bundle = makeBundle(params);

      // The task runs within 0 to 15 seconds once a network connection exists. setUpdateCurrent
      // with the fixed tag replaces a still-pending migration task instead of queueing a second
      // one.
      OneoffTask task = new OneoffTask.Builder()
          .setService(DeviceMigrateService.class)
          .setExecutionWindow(0, 15)
          .setExtras(bundle)
          .setTag(TAG)
          .setUpdateCurrent(true)
          .setRequiredNetwork(OneoffTask.NETWORK_STATE_CONNECTED)  // ネットワーク接続が必要
          .build();
      GcmNetworkManager.getInstance(context).schedule(task);
    } else {
      Logger.user.w(TAG, "LogPush SDK requires Google Play Service. " +
          "But it's not available.");
    }
  }

  @VisibleForTesting
  static Bundle makeBundle(DeviceMigrator.Params params) {
    DeviceIdSerializer serializer = new DeviceIdSerializer();
    Bundle bundle = new Bundle();
    bundle.putString(BUNDLE_APPLICATION_ID, params.applicationId());
    bundle.putString(BUNDLE_SECRET_KEY, params.secretKey());
    // Bundle extras hold strings here, so each DeviceId is stored in its serialized form.
    bundle.putString(BUNDLE_FROM_DEVICE_ID, serializer.serialize(params.fromDeviceId()));
    bundle.putString(BUNDLE_TO_DEVICE_ID, serializer.serialize(params.toDeviceId()));
    bundle.putString(BUNDLE_BASE_URL, params.baseUrl());
    return bundle;
  }

  @VisibleForTesting
  static DeviceMigrator.Params parseBundle(Bundle bundle) {
    DeviceIdSerializer serializer = new DeviceIdSerializer();

    return DeviceMigrator.Params.create(
        bundle.getString(BUNDLE_APPLICATION_ID),
        bundle.getString(BUNDLE_SECRET_KEY),
        serializer.parse(bundle.getString(BUNDLE_FROM_DEVICE_ID)),
        serializer.parse(bundle.getString(BUNDLE_TO_DEVICE_ID)),
        bundle.getString(BUNDLE_BASE_URL));
  }

  @Override
  public int onRunTask(TaskParams taskParams) {
    // These extras are the Bundle built by makeBundle() in start().
    Bundle bundle = taskParams.getExtras();
    DeviceMigrator.Params params = parseBundle(bundle);
    DeviceMigrator migrator = new DeviceMigrator(params);
    // Any result other than SUCCESS, including RETRY, asks GcmNetworkManager to reschedule, so
    // failed requests are tried again later.
    switch (migrator.execute()) {
      case SUCCESS:
        return GcmNetworkManager.RESULT_SUCCESS;
      case RETRY:
      default:
        return GcmNetworkManager.RESULT_RESCHEDULE;
    }
  }
}
