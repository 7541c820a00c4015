/*
 * Lets every pop-up display by returning true from willDisplay, and ignores the displayed,
 * button-tap and close events.
 */
package net.nortavan.logpop;

public class DefaultPopUpEventHandler implements PopUpEventHandler {

  @Override
  public boolean willDisplay(WillDisplayInfo willDisplayInfo) {
    return true;
  }

  @Override
  public void displayed(DisplayInfo displayInfo) {
  }

  @Override
  public void buttonTapped(ButtonTapInfo buttonTapInfo) {
  }

  @Override
  public void closed(CloseInfo closeInfo) {
  }
}
