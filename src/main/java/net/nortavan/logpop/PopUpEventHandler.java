package net.nortavan.logpop;

/**
 * Receives the pop-up events. willDisplay can stop a pop-up before it is shown; displayed,
 * buttonTapped and closed report what the user saw and did. All are called on the main thread.
 */
public interface PopUpEventHandler {

    /**
     * @return false to keep this pop-up from being shown
     */
    boolean willDisplay(WillDisplayInfo info);

    void displayed(DisplayInfo info);

    void buttonTapped(ButtonTapInfo info);

    void closed(CloseInfo info);
}
