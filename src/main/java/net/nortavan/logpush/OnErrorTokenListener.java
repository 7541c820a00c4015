package net.nortavan.logpush;

/**
 * Implemented by the host: hears on the main thread why the push token could not be got.
 */
public interface OnErrorTokenListener {
    void onErrorToken(String message);
}
