/*
 * Handles taps on a pop-up's two buttons. Each tap looks up the PopUpDisplay button by index,
 * broadcasts a tap intent locally, opens the button's URL if it has one, and then finishes the
 * activity. Shared state and the close action come from ClickHandlerBase.
 */
package net.nortavan.logpop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import net.nortavan.logbase.Logger;

public class BasicClickHandler extends ClickHandlerBase {

  private static final String TAG = "BasicClickHandler";

  public BasicClickHandler(Activity activity, String messageRuleId,
                           int variationId, PopUpDisplay popUpDisplay) {
    super(activity, messageRuleId, variationId, popUpDisplay);
  }

  /**
   * Button 1 maps to index 0 and button 2 to index 1, and these are the indices passed to
   * getButton and reported in the broadcast.
   */
  public void onClickButton1(View v) {
    onClickButton(0);
  }

  public void onClickButton2(View v) {
    onClickButton(1);
  }

  private void onClickButton(int index) {
    Button button = popUpDisplay.getButton(index);
    if (button == null) {
      Logger.lib.e(TAG, "button is unexpectedly null. index: " + index + ", popUpDisplay: " + popUpDisplay);
    } else {
      String userParam = button.tappedUserParam();
      String url = button.tappedUrl();
      // The broadcast is sent before any URL is opened, and a null tappedUrl only skips the open.
      Intent intent = LogPop.makeTapButtonBroadcastIntent(messageRuleId, variationId, index, userParam);
      LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
      if (url != null) {
        openUrl(url);
      }
    }

    // Runs on every path, including a missing button, so a tap always dismisses the pop-up.
    activity.finish();
  }
}
