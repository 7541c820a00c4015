/*
 * Immutable value holding a rule id string, a variation id, a button index and a user parameter
 * string. The private constructor means instances come only from the nested Builder, whose build()
 * refuses to construct the value unless all four properties were set. Because of that check, both
 * strings are non-null in every instance. equals and hashCode rely on this and use the same four
 * properties, so equal values hash alike.
 */
package net.nortavan.logpop;

@SuppressWarnings({"unchecked", "rawtypes"})
final class AutoValue_ButtonTapInfo extends ButtonTapInfo {

  private final String messageRuleId;
  private final int variationId;
  private final int buttonIndex;
  private final String userParam;

  private AutoValue_ButtonTapInfo(
      String messageRuleId,
      int variationId,
      int buttonIndex,
      String userParam) {
    this.messageRuleId = messageRuleId;
    this.variationId = variationId;
    this.buttonIndex = buttonIndex;
    this.userParam = userParam;
  }

  @Override
  public String messageRuleId() {
    return messageRuleId;
  }

  @Override
  public int variationId() {
    return variationId;
  }

  @Override
  public int buttonIndex() {
    return buttonIndex;
  }

  @Override
  public String userParam() {
    return userParam;
  }

  @Override
  public String toString() {
    return "ButtonTapInfo{"
        + "messageRuleId=" + messageRuleId
        + ", variationId=" + variationId
        + ", buttonIndex=" + buttonIndex
        + ", userParam=" + userParam
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ButtonTapInfo) {
      ButtonTapInfo that = (ButtonTapInfo) o;
      // Strings are compared with equals without a null guard, because build() never passes a null
      // string to the constructor.
      return (this.messageRuleId.equals(that.messageRuleId()))
           && (this.variationId == that.variationId())
           && (this.buttonIndex == that.buttonIndex())
           && (this.userParam.equals(that.userParam()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each property is folded in by multiplying by 1000003 and then XOR-ing its
    // hash, so a value's position in the sequence affects the final result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= messageRuleId.hashCode();
    h$ *= 1000003;
    h$ ^= variationId;
    h$ *= 1000003;
    h$ ^= buttonIndex;
    h$ *= 1000003;
    h$ ^= userParam.hashCode();
    return h$;
  }

  static final class Builder extends ButtonTapInfo.Builder {
    private String messageRuleId;
    /**
     * Boxed rather than int so that an unset value is null and build() can tell it apart from a
     * real 0.
     */
    private Integer variationId;
    private Integer buttonIndex;
    private String userParam;
    Builder() {
    }
    /**
     * Copies every property from an existing instance, so a caller can change a few of them and
     * build a modified copy.
     */
    Builder(ButtonTapInfo source) {
      this.messageRuleId = source.messageRuleId();
      this.variationId = source.variationId();
      this.buttonIndex = source.buttonIndex();
      this.userParam = source.userParam();
    }
    @Override
    public ButtonTapInfo.Builder setMessageRuleId(String messageRuleId) {
      this.messageRuleId = messageRuleId;
      return this;
    }
    @Override
    public ButtonTapInfo.Builder setVariationId(int variationId) {
      this.variationId = variationId;
      return this;
    }
    @Override
    public ButtonTapInfo.Builder setButtonIndex(int buttonIndex) {
      this.buttonIndex = buttonIndex;
      return this;
    }
    @Override
    public ButtonTapInfo.Builder setUserParam(String userParam) {
      this.userParam = userParam;
      return this;
    }
    @Override
    public ButtonTapInfo build() {
      // Names of unset properties are appended with a leading space; if only variationId and
      // userParam were set, the message ends with " messageRuleId buttonIndex".
      String missing = "";
      if (this.messageRuleId == null) {
        missing += " messageRuleId";
      }
      if (this.variationId == null) {
        missing += " variationId";
      }
      if (this.buttonIndex == null) {
        missing += " buttonIndex";
      }
      if (this.userParam == null) {
        missing += " userParam";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Auto-unboxing of the Integer fields cannot meet null here, because the checks above have
      // already thrown for any unset property.
      return new AutoValue_ButtonTapInfo(
          this.messageRuleId,
          this.variationId,
          this.buttonIndex,
          this.userParam);
    }
  }

}
