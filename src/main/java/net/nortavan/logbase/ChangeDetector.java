package net.nortavan.logbase;

/**
 * Tells whether the app's applicationId or environment differs from the one saved last time.
 */
interface ChangeDetector {
  boolean isChanged(String applicationId, LBEnvironment environment);

  void save(String applicationId, LBEnvironment environment);
}
