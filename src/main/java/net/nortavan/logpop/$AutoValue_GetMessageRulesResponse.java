/*
 * Wraps a required list of MessageRule values, and its equality, hash and text all defer to that
 * list.
 */
package net.nortavan.logpop;

import java.util.List;

/**
 * Value part of GetMessageRulesResponse. Its Gson adapter lives in AutoValue_GetMessageRulesResponse.
 */
abstract class $AutoValue_GetMessageRulesResponse extends GetMessageRulesResponse {

  // Fields in constructor order: the order of the super(...) call in AutoValue_GetMessageRulesResponse.
  private final List<MessageRule> messageRules;

  /**
   * The list reference is kept as passed, not copied, so later changes to that list show through
   * messageRules(), equals and hashCode.
   */
  $AutoValue_GetMessageRulesResponse(
      List<MessageRule> messageRules) {
    if (messageRules == null) {
      throw new NullPointerException("Null messageRules");
    }
    this.messageRules = messageRules;
  }

  @Override
  public List<MessageRule> messageRules() {
    return messageRules;
  }

  @Override
  public String toString() {
    return "GetMessageRulesResponse{"
        + "messageRules=" + messageRules
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GetMessageRulesResponse) {
      GetMessageRulesResponse that = (GetMessageRulesResponse) o;
      // List.equals compares elements in order, so the same rules in a different order are
      // unequal.
      return (this.messageRules.equals(that.messageRules()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= messageRules.hashCode();
    return h$;
  }
}
