/*
 * Relays device id events through in-process local broadcasts to a DeviceIdCallback. onCreate()
 * and onChange() serialize DeviceId values into intent extras and broadcast them. Receivers added
 * by registerCallback() parse the extras back and post the callback call to the main thread. The
 * action and extra key constants tie the senders to the receivers, so both sides must keep using
 * the same names.
 */
package net.nortavan.logbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

class DeviceIdCallbackManager {
  private static final String TAG = "DeviceIdCallbackManager";
  private static final String ACTION_DEVICE_ID_ON_CHANGE = "net.nortavan.logbase.ACTION_DEVICE_ID_ON_CHANGE";
  private static final String ACTION_DEVICE_ID_ON_CREATE = "net.nortavan.logbase.ACTION_DEVICE_ID_ON_CREATE";
  private static final String DEVICE_ID = "DEVICE_ID";
  private static final String FROM_DEVICE_ID = "FROM_DEVICE_ID";
  private static final String TO_DEVICE_ID = "TO_DEVICE_ID";

  private final LocalBroadcastManager broadcastManager;
  private final DeviceIdSerializer serializer;

  DeviceIdCallbackManager(LocalBroadcastManager broadcastManager, DeviceIdSerializer serializer) {
    this.broadcastManager = broadcastManager;
    this.serializer = serializer;
  }

  /**
   * Looks up the LocalBroadcastManager instance for the given context; the first constructor
   * accepts one directly, for example a test double.
   */
  DeviceIdCallbackManager(Context context, DeviceIdSerializer serializer) {
    this(LocalBroadcastManager.getInstance(context), serializer);
  }

  DeviceIdCallbackManager(Context context) {
    this(context, new DeviceIdSerializer());
  }

  /**
   * A null callback registers nothing. Each call adds two more receivers, one per action, so
   * registering the same callback twice delivers each event twice.
   */
  void registerCallback(final DeviceIdCallback callback) {
    if (callback == null) return;

    BroadcastReceiver onCreate = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String jsonString = intent.getStringExtra(DEVICE_ID);
        // Intents whose DEVICE_ID extra cannot be parsed into a DeviceId are dropped silently.
        final DeviceId deviceId = serializer.parse(jsonString);
        if (deviceId == null) {
          return;
        }

        try {
          // The callback is posted rather than called inline. A false result from the post is
          // logged as a failure, and a RuntimeException thrown while posting is logged instead of
          // being passed back to the broadcast dispatcher.
          boolean success = ThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
              callback.onCreate(deviceId);
            }
          });
          if (!success) {
            Logger.user.e(TAG, "Failed to post onCreate() to main thread");
          }
        } catch (RuntimeException e) {
          Logger.user.e(TAG, "An exception raised while onCreate() deviceId: " + deviceId, e);
        }
      }
    };
    broadcastManager.registerReceiver(onCreate, new IntentFilter(ACTION_DEVICE_ID_ON_CREATE));

    BroadcastReceiver onChange = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String fromJsonString = intent.getStringExtra(FROM_DEVICE_ID);
        final DeviceId from = serializer.parse(fromJsonString);
        String toJsonString = intent.getStringExtra(TO_DEVICE_ID);
        final DeviceId to = serializer.parse(toJsonString);
        // Both ids must parse; if either fails, no onChange is delivered.
        if (from == null || to == null) {
          return;
        }

        try {
          boolean success = ThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
              callback.onChange(from, to);
            }
          });
          if (!success) {
            Logger.user.e(TAG, "Failed to post onChange() to main thread");
          }
        } catch (RuntimeException e) {
          Logger.user.e(TAG, "An exception raised while onChange() deviceId from: " + from + " to: " + to, e);
        }
      }
    };
    broadcastManager.registerReceiver(onChange, new IntentFilter(ACTION_DEVICE_ID_ON_CHANGE));
  }

  void onCreate(DeviceId deviceId) {
    Logger.lib.i(TAG, "onCreate(): " + deviceId);
    // The DeviceId travels as the serializer's string form, because the receiver rebuilds it with
    // serializer.parse.
    Intent intent = new Intent(ACTION_DEVICE_ID_ON_CREATE)
        .putExtra(DEVICE_ID, serializer.serialize(deviceId));
    broadcastManager.sendBroadcast(intent);
  }

  void onChange(DeviceId from, DeviceId to) {
    Logger.lib.i(TAG, "onChange(): " + from + " " + to);
    // Both ids go into one intent under separate keys, so a receiver always gets the pair
    // together.
    Intent intent = new Intent(ACTION_DEVICE_ID_ON_CHANGE)
        .putExtra(FROM_DEVICE_ID, serializer.serialize(from))
        .putExtra(TO_DEVICE_ID, serializer.serialize(to));
    broadcastManager.sendBroadcast(intent);
  }
}
