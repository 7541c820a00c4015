/*
 * Immutable pair of a rule id string and a variation id, created only through the nested Builder.
 * build() throws IllegalStateException if either property is unset. equals accepts any CloseInfo
 * and compares both accessors, and hashCode combines the same two values.
 */
package net.nortavan.logpop;

@SuppressWarnings({"unchecked", "rawtypes"})
final class AutoValue_CloseInfo extends CloseInfo {

  private final String messageRuleId;
  private final int variationId;

  private AutoValue_CloseInfo(
      String messageRuleId,
      int variationId) {
    this.messageRuleId = messageRuleId;
    this.variationId = variationId;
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
  public String toString() {
    return "CloseInfo{"
        + "messageRuleId=" + messageRuleId
        + ", variationId=" + variationId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CloseInfo) {
      CloseInfo that = (CloseInfo) o;
      // Any CloseInfo implementation can match, since the other side is read through its
      // accessors; the id needs no null guard because build() rejects a null id.
      return (this.messageRuleId.equals(that.messageRuleId()))
           && (this.variationId == that.variationId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The id's hash goes in first and the variation id second; with variationId 5, the last step
    // is (previous × 1000003) XOR 5.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= messageRuleId.hashCode();
    h$ *= 1000003;
    h$ ^= variationId;
    return h$;
  }

  static final class Builder extends CloseInfo.Builder {
    private String messageRuleId;
    /**
     * This nullable boxed field records whether setVariationId was ever called, because 0 is a
     * valid value once set.
     */
    private Integer variationId;
    Builder() {
    }
    Builder(CloseInfo source) {
      this.messageRuleId = source.messageRuleId();
      this.variationId = source.variationId();
    }
    @Override
    public CloseInfo.Builder setMessageRuleId(String messageRuleId) {
      this.messageRuleId = messageRuleId;
      return this;
    }
    @Override
    public CloseInfo.Builder setVariationId(int variationId) {
      this.variationId = variationId;
      return this;
    }
    @Override
    public CloseInfo build() {
      // If neither property was set, the exception message reads "Missing required properties:
      // messageRuleId variationId".
      String missing = "";
      if (this.messageRuleId == null) {
        missing += " messageRuleId";
      }
      if (this.variationId == null) {
        missing += " variationId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CloseInfo(
          this.messageRuleId,
          this.variationId);
    }
  }

}
