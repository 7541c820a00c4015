/*
 * Immutable pair of a MessageRule list and a validUntil Date. The constructor rejects null for
 * either field with a NullPointerException, which lets equals and hashCode call methods on both
 * fields without checks. The constructor keeps the list and Date references it is given.
 */
package net.nortavan.logpop;

import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
final class AutoValue_MessageRuleDataStore_Data extends MessageRuleDataStore.Data {

  private final List<MessageRule> messageRules;
  private final Date validUntil;

  AutoValue_MessageRuleDataStore_Data(
      List<MessageRule> messageRules,
      Date validUntil) {
    // Each null check runs before its assignment, so a null argument fails the construction; the
    // message names the field, for example "Null validUntil".
    if (messageRules == null) {
      throw new NullPointerException("Null messageRules");
    }
    this.messageRules = messageRules;
    if (validUntil == null) {
      throw new NullPointerException("Null validUntil");
    }
    this.validUntil = validUntil;
  }

  @Override
  List<MessageRule> messageRules() {
    return messageRules;
  }

  @Override
  Date validUntil() {
    return validUntil;
  }

  @Override
  public String toString() {
    return "Data{"
        + "messageRules=" + messageRules
        + ", validUntil=" + validUntil
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any MessageRuleDataStore.Data can match. Equality relies on List.equals, so the same rules
    // in a different order are not equal.
    if (o instanceof MessageRuleDataStore.Data) {
      MessageRuleDataStore.Data that = (MessageRuleDataStore.Data) o;
      return (this.messageRules.equals(that.messageRules()))
           && (this.validUntil.equals(that.validUntil()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The list's hash is folded in before the date's, using the same multiply-then-XOR steps as
    // equals' field order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= messageRules.hashCode();
    h$ *= 1000003;
    h$ ^= validUntil.hashCode();
    return h$;
  }

}
