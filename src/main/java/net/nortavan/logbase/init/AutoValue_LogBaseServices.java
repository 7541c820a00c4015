/*
 * Immutable holder for the services produced by initialization: the optional LogPush and LogPop
 * instances and the required LogBrain. LogBaseServices.create builds instances, and equals and
 * hashCode compare all three values.
 */
package net.nortavan.logbase.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import net.nortavan.logbase.LogBrain;
import net.nortavan.logpop.LogPop;
import net.nortavan.logpush.LogPush;

final class AutoValue_LogBaseServices extends LogBaseServices {

  private final LogPush logPush;
  private final LogPop logPop;
  private final LogBrain logBrain;

  AutoValue_LogBaseServices(
      @Nullable LogPush logPush,
      @Nullable LogPop logPop,
      LogBrain logBrain) {
    this.logPush = logPush;
    this.logPop = logPop;
    // logBrain is the only required value, and a null here throws before the object can be used.
    // That lets logBrain(), equals and hashCode use it without null checks.
    if (logBrain == null) {
      throw new NullPointerException("Null logBrain");
    }
    this.logBrain = logBrain;
  }

  @Nullable
  @Override
  public LogPush logPush() {
    return logPush;
  }

  @Nullable
  @Override
  public LogPop logPop() {
    return logPop;
  }

  @NonNull
  @Override
  public LogBrain logBrain() {
    return logBrain;
  }

  @Override
  public String toString() {
    return "LogBaseServices{"
        + "logPush=" + logPush + ", "
        + "logPop=" + logPop + ", "
        + "logBrain=" + logBrain
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LogBaseServices) {
      LogBaseServices that = (LogBaseServices) o;
      // Null-safe only for the two optional services. logBrain is compared directly because the
      // constructor guarantees it is non-null.
      return ((this.logPush == null) ? (that.logPush() == null) : this.logPush.equals(that.logPush()))
           && ((this.logPop == null) ? (that.logPop() == null) : this.logPop.equals(that.logPop()))
           && (this.logBrain.equals(that.logBrain()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (logPush == null) ? 0 : this.logPush.hashCode();
    h *= 1000003;
    h ^= (logPop == null) ? 0 : this.logPop.hashCode();
    h *= 1000003;
    h ^= this.logBrain.hashCode();
    return h;
  }

}
