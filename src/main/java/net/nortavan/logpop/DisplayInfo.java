package net.nortavan.logpop;

import com.google.auto.value.AutoValue;

/**
 * Passed to {@link PopUpEventHandler#displayed}: the pop-up of this rule and variation is on
 * screen. userParam is the pop-up's displayedUserParam.
 */
@AutoValue
public abstract class DisplayInfo {

    static Builder builder() {
        return new AutoValue_DisplayInfo.Builder();
    }

    public abstract String messageRuleId();

    public abstract int variationId();

    public abstract String userParam();

    @AutoValue.Builder
    abstract static class Builder {
        public abstract Builder setMessageRuleId(String messageRuleId);

        public abstract Builder setVariationId(int variationId);

        public abstract Builder setUserParam(String userParam);

        public abstract DisplayInfo build();
    }
}
