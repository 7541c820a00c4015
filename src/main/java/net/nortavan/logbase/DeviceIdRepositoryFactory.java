/*
 * Each call builds a new repository on the application context.
 */
package net.nortavan.logbase;

import android.content.Context;

public class DeviceIdRepositoryFactory {
  public static DeviceIdRepository getInstance(Context context) {
    return new DeviceIdRepositoryImpl(context.getApplicationContext());
  }
}
