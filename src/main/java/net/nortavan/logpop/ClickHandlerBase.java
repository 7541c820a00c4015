/*
 * Holds the activity, message rule id, variation id and PopUpDisplay that the click handlers
 * share, plus the common close action and URL opening.
 */
package net.nortavan.logpop;

import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import net.nortavan.logbase.IntentUtil;

abstract class ClickHandlerBase {

  final Activity activity;
  final String messageRuleId;
  final int variationId;
  final PopUpDisplay popUpDisplay;

  public ClickHandlerBase(Activity activity, String messageRuleId,
                          int variationId, PopUpDisplay popUpDisplay) {
    this.activity = activity;
    this.messageRuleId = messageRuleId;
    this.variationId = variationId;
    this.popUpDisplay = popUpDisplay;
  }

  public void close(View v) {
    // Broadcasts the close event locally with the rule and variation ids before finishing the
    // activity, so receivers learn which pop-up was dismissed.
    LocalBroadcastManager.getInstance(activity)
        .sendBroadcast(LogPop.makeCloseBroadcastIntent(messageRuleId, variationId));
    activity.finish();
  }

  void openUrl(String url) {
    IntentUtil.tryOpenUrl(activity, url);
  }
}
