package net.nortavan.logpush;

/**
 * Implemented by the host: hears the device's push token on the main thread.
 */
public interface OnGetTokenListener {
    void onGetToken(String token);
}
