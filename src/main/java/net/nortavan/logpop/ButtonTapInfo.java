package net.nortavan.logpop;

import com.google.auto.value.AutoValue;

/**
 * Passed to {@link PopUpEventHandler#buttonTapped}: the button (or list item) at buttonIndex was
 * tapped. userParam is its tappedUserParam.
 */
@AutoValue
public abstract class ButtonTapInfo {

    static Builder builder() {
        return new AutoValue_ButtonTapInfo.Builder();
    }

    public abstract String messageRuleId();

    public abstract int variationId();

    public abstract int buttonIndex();

    public abstract String userParam();

    @AutoValue.Builder
    abstract static class Builder {
        public abstract Builder setMessageRuleId(String messageRuleId);

        public abstract Builder setVariationId(int variationId);

        public abstract Builder setButtonIndex(int buttonIndex);

        public abstract Builder setUserParam(String userParam);

        public abstract ButtonTapInfo build();
    }
}
