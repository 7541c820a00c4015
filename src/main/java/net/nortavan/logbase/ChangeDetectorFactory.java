/*
 * Builds each change detector on the application context, not the caller's.
 */
package net.nortavan.logbase;

import android.content.Context;

class ChangeDetectorFactory {
  static ChangeDetector getInstance(Context context) {
    return new ChangeDetectorImpl(context.getApplicationContext());
  }
}
