/*
 * Immutable value made of a rule id, a variation id and a user parameter string, created only
 * through the nested Builder. The Builder's build() refuses to construct the value while any of
 * the three is unset. Because of that check, both strings are non-null in every instance. equals
 * and hashCode depend on this, since they call methods on both strings without null guards.
 */
package net.nortavan.logpop;

@SuppressWarnings({"unchecked", "rawtypes"})
final class AutoValue_DisplayInfo extends DisplayInfo {

  private final String messageRuleId;
  private final int variationId;
  private final String userParam;

  private AutoValue_DisplayInfo(
      String messageRuleId,
      int variationId,
      String userParam) {
    this.messageRuleId = messageRuleId;
    this.variationId = variationId;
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
  public String userParam() {
    return userParam;
  }

  @Override
  public String toString() {
    return "DisplayInfo{"
        + "messageRuleId=" + messageRuleId
        + ", variationId=" + variationId
        + ", userParam=" + userParam
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DisplayInfo) {
      DisplayInfo that = (DisplayInfo) o;
      // Matches any DisplayInfo, not only this class, by reading the other side's accessors.
      return (this.messageRuleId.equals(that.messageRuleId()))
           && (this.variationId == that.variationId())
           && (this.userParam.equals(that.userParam()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Three rounds of multiplying by 1000003 and then XOR-ing, one round per property in
    // declaration order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= messageRuleId.hashCode();
    h$ *= 1000003;
    h$ ^= variationId;
    h$ *= 1000003;
    h$ ^= userParam.hashCode();
    return h$;
  }

  static final class Builder extends DisplayInfo.Builder {
    private String messageRuleId;
    /**
     * Boxed so that null means never set; setVariationId(0) still counts as set.
     */
    private Integer variationId;
    private String userParam;
    Builder() {
    }
    /**
     * Starts the builder from an existing value, so a caller can override some properties and
     * build again.
     */
    Builder(DisplayInfo source) {
      this.messageRuleId = source.messageRuleId();
      this.variationId = source.variationId();
      this.userParam = source.userParam();
    }
    @Override
    public DisplayInfo.Builder setMessageRuleId(String messageRuleId) {
      this.messageRuleId = messageRuleId;
      return this;
    }
    @Override
    public DisplayInfo.Builder setVariationId(int variationId) {
      this.variationId = variationId;
      return this;
    }
    @Override
    public DisplayInfo.Builder setUserParam(String userParam) {
      this.userParam = userParam;
      return this;
    }
    @Override
    public DisplayInfo build() {
      // Collects every unset name before throwing, so one exception lists all the gaps, for
      // example " variationId userParam".
      String missing = "";
      if (this.messageRuleId == null) {
        missing += " messageRuleId";
      }
      if (this.variationId == null) {
        missing += " variationId";
      }
      if (this.userParam == null) {
        missing += " userParam";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The unboxing of variationId cannot hit null, because the check above has already thrown.
      return new AutoValue_DisplayInfo(
          this.messageRuleId,
          this.variationId,
          this.userParam);
    }
  }

}
