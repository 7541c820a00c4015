/*
 * Handles taps on the items of a list pop-up. The tapped position selects the PopUpDisplay item,
 * whose user parameter is broadcast locally as a tap event and whose URL, if any, is opened before
 * the activity finishes.
 */
package net.nortavan.logpop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.nortavan.logbase.Logger;

public class ListClickHandler extends ClickHandlerBase {

  private static final String TAG = "ListClickHandler";

  public ListClickHandler(Activity activity, String messageRuleId,
                          int variationId, PopUpDisplay popUpDisplay) {
    super(activity, messageRuleId, variationId, popUpDisplay);
  }

  public void onItemClick(int position) {
    Item item = popUpDisplay.getItem(position);
    if (item == null) {
      Logger.lib.e(TAG, "item is unexpectedly null. index: " + position + ", popUpDisplay: " + popUpDisplay);
    } else {
      String userParam = item.tappedUserParam();
      String url = item.tappedUrl();
      // The list position is reported as the button index, so tap listeners receive item taps
      // through the same broadcast as button taps.
      Intent intent = LogPop.makeTapButtonBroadcastIntent(messageRuleId, variationId, position, userParam);
      LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
      if (url != null) {
        openUrl(url);
      }
    }

    // Finishes on every path, including a position with no item, which is only logged.
    activity.finish();
  }
}
