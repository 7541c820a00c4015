package net.nortavan.logpop;

import com.google.auto.value.AutoValue;

/**
 * Passed to {@link PopUpEventHandler#closed}: the pop-up was closed with its close button.
 */
@AutoValue
public abstract class CloseInfo {

    static Builder builder() {
        return new AutoValue_CloseInfo.Builder();
    }

    public abstract String messageRuleId();

    public abstract int variationId();

    @AutoValue.Builder
    abstract static class Builder {
        public abstract Builder setMessageRuleId(String messageRuleId);

        public abstract Builder setVariationId(int variationId);

        public abstract CloseInfo build();
    }
}
