/*
 * Looks up message rules for a trigger and date on an IntentService worker thread and hands them
 * back through a callback. makeIntent packs the trigger, the date and a ResultReceiver wrapping
 * the caller's Callback into the service intent. onHandleIntent reads these back, queries the
 * MessageRuleRepository and sends the list in a Bundle under EXTRA_MESSAGE_RULES, which the
 * receiver unpacks for Callback.onSuccess.
 */
package net.nortavan.logpop;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

public class GetMessageRuleService extends IntentService {

  private static final String TAG = "GetMessageRuleService";

  public static final String EXTRA_TRIGGER = "trigger";
  public static final String EXTRA_DATE = "date";
  public static final String EXTRA_RESULT_RECEIVER = "result_receiver";

  public static final String EXTRA_MESSAGE_RULES = "message_rules";

  static Intent makeIntent(Context context, String trigger, long date, final Callback callback) {
    return makeIntent(context, trigger, date, callback, new Intent());
  }

  static Intent makeIntent(Context context, String trigger, long date,
                           final Callback callback, Intent intent) {
    return intent
        .setClass(context, GetMessageRuleService.class)
        .putExtra(EXTRA_TRIGGER, trigger)
        .putExtra(EXTRA_DATE, date)
        .putExtra(EXTRA_RESULT_RECEIVER, new ResultReceiver(null) {
          @Override
          protected void onReceiveResult(int resultCode, Bundle resultData) {
            ArrayList<MessageRule> messageRules =
                resultData.getParcelableArrayList(EXTRA_MESSAGE_RULES);
            callback.onSuccess(messageRules);
          }
        });
  }

  public GetMessageRuleService() {
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    MessageRuleRepository messageRuleRepository =
        Injection.provideMessageRuleRepository(this);
    String trigger = intent.getStringExtra(EXTRA_TRIGGER);
    // A missing date defaults to Long.MAX_VALUE before it is passed to searchMessageRules.
    long date = intent.getLongExtra(EXTRA_DATE, Long.MAX_VALUE);
    ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
    // The repository's List is cast to ArrayList because putParcelableArrayList takes that type.
    ArrayList<MessageRule> messageRules = (ArrayList<MessageRule>)
        messageRuleRepository.searchMessageRules(trigger, date);

    Bundle bundle = new Bundle(1);
    bundle.putParcelableArrayList(EXTRA_MESSAGE_RULES, messageRules);
    // The result code is always RESULT_OK, and the receiver ignores it and reads only the Bundle.
    resultReceiver.send(Activity.RESULT_OK, bundle);
  }

  public interface Callback {
    void onSuccess(List<MessageRule> messageRules);
  }
}
