/*
 * Bundles the data describing a pop-up about to be shown: the trigger string, the matching
 * MessageRule, the chosen DisplayVariation, the PopUpDisplay content and an elapsed long. It is
 * the argument of PopUpEventHandler.willDisplay. Every reference field is null-checked in the
 * constructor, so equals and hashCode use them without guards. Instances are immutable and compare
 * field by field.
 */
package net.nortavan.logpop;

final class AutoValue_WillDisplayInfo extends WillDisplayInfo {

  private final String trigger;
  private final MessageRule messageRule;
  private final DisplayVariation displayVariation;
  private final PopUpDisplay popUpDisplay;
  private final long elapsed;

  AutoValue_WillDisplayInfo(
      String trigger,
      MessageRule messageRule,
      DisplayVariation displayVariation,
      PopUpDisplay popUpDisplay,
      long elapsed) {
    // Null references fail fast here, while elapsed is a primitive and needs no check.
    if (trigger == null) {
      throw new NullPointerException("Null trigger");
    } else {
      this.trigger = trigger;
    }
    if (messageRule == null) {
      throw new NullPointerException("Null messageRule");
    } else {
      this.messageRule = messageRule;
    }
    if (displayVariation == null) {
      throw new NullPointerException("Null displayVariation");
    } else {
      this.displayVariation = displayVariation;
    }
    if (popUpDisplay == null) {
      throw new NullPointerException("Null popUpDisplay");
    } else {
      this.popUpDisplay = popUpDisplay;
    }
    this.elapsed = elapsed;
  }

  @Override
  public String trigger() {
    return trigger;
  }

  @Override
  public MessageRule messageRule() {
    return messageRule;
  }

  @Override
  public DisplayVariation displayVariation() {
    return displayVariation;
  }

  @Override
  public PopUpDisplay popUpDisplay() {
    return popUpDisplay;
  }

  @Override
  public long elapsed() {
    return elapsed;
  }

  @Override
  public String toString() {
    return "WillDisplayInfo{"
        + "trigger=" + trigger + ", "
        + "messageRule=" + messageRule + ", "
        + "displayVariation=" + displayVariation + ", "
        + "popUpDisplay=" + popUpDisplay + ", "
        + "elapsed=" + elapsed
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof WillDisplayInfo) {
      WillDisplayInfo that = (WillDisplayInfo) o;
      // The four references use equals, which never meets a null receiver because the constructor
      // refused nulls. elapsed is compared with == as a primitive.
      return (this.trigger.equals(that.trigger()))
           && (this.messageRule.equals(that.messageRule()))
           && (this.displayVariation.equals(that.displayVariation()))
           && (this.popUpDisplay.equals(that.popUpDisplay()))
           && (this.elapsed == that.elapsed());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.trigger.hashCode();
    h *= 1000003;
    h ^= this.messageRule.hashCode();
    h *= 1000003;
    h ^= this.displayVariation.hashCode();
    h *= 1000003;
    h ^= this.popUpDisplay.hashCode();
    h *= 1000003;
    // Folds the 64-bit elapsed into an int by XORing its high and low halves, as Long.hashCode
    // does. For example, 2^32 + 5 gives 1 ^ 5 = 4.
    h ^= (int) ((this.elapsed >>> 32) ^ this.elapsed);
    return h;
  }
}
