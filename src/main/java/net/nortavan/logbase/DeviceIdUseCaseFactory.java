package net.nortavan.logbase;

import android.content.Context;

public class DeviceIdUseCaseFactory {
  /**
   * Every use case built here works on the same stored ids and the same local broadcasts.
   */
  public static DeviceIdUseCase getInstance(Context context) {
    return new DeviceIdUseCaseImpl(context.getApplicationContext());
  }
}
