/*
 * Immutable AutoValue snapshot handed to TriggerPopUpUseCase.Callback.willDisplay. It describes
 * the trigger, the chosen rule, the variation, the variation's pop-up display and the milliseconds
 * elapsed since execute began; the generated AutoValue_WillDisplayInfo supplies the fields,
 * equals, hashCode and toString.
 */
package net.nortavan.logpop;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class WillDisplayInfo {
    static WillDisplayInfo create(String trigger,
                                  MessageRule messageRule,
                                  DisplayVariation displayVariation,
                                  PopUpDisplay popUpDisplay,
                                  long elapsed) {
        return new AutoValue_WillDisplayInfo(
                trigger,
                messageRule,
                displayVariation,
                popUpDisplay,
                elapsed);
    }

    public abstract String trigger();
    public abstract MessageRule messageRule();
    public abstract DisplayVariation displayVariation();
    public abstract PopUpDisplay popUpDisplay();
    public abstract long elapsed();
}
