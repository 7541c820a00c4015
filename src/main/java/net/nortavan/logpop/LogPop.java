/*
 * Shows server-defined pop-ups when the host reports an event, and reports what happens to them to
 * a PopUpEventHandler. trigger passes the event and a callback to TriggerPopUpUseCase; the
 * callback answers isAlreadyDisplayed from the displaying flag, leaves willDisplay to the handler,
 * and starts PopUpActivity in showPopUpDisplay. The static make…Intent methods build local
 * broadcasts for resume, destroy, button tap and close, and the receiver registered in the
 * constructor turns each one back into a handler call. The displaying flag and displayedUserParam
 * are the state that the callback and the receiver share.
 */
package net.nortavan.logpop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.Logger;

/**
 * LogPop 本体。トリガーに合うポップアップを表示し、その表示・タップ・クローズを
 * {@link PopUpEventHandler} に通知する。{@link LogPopManager#initialize(LogPopParams)} で生成する。
 */
public class LogPop {

    private static final String TAG = "LogPop";

    /**
     * These four actions are the ones the receiver's filter accepts, so the broadcast builders
     * below and the receiver must use the same action strings and extra keys.
     */
    static final String ACTION_RESUME_POP_UP = "net.nortavan.logpop.action.RESUME_POP_UP";
    static final String ACTION_DESTROY_POP_UP = "net.nortavan.logpop.action.DESTROY_POP_UP";
    static final String ACTION_TAP_BUTTON = "net.nortavan.logpop.action.TAP_BUTTON";
    static final String ACTION_CLOSE = "net.nortavan.logpop.action.CLOSE";
    private static final String EXTRA_MESSAGE_RULE_ID = "messageRuleId";
    private static final String EXTRA_VARIATION_ID = "variationId";
    private static final String EXTRA_BUTTON_INDEX = "buttonIndex";
    private static final String EXTRA_USER_PARAM = "userParam";

    private final Context context;
    private final PopUpEventHandler popUpEventHandler;
    private final TriggerPopUpUseCase triggerPopUpUseCase;

    /**
     * True from showPopUpDisplay until PopUpActivity is destroyed; read on a worker thread.
     */
    private volatile boolean displaying;
    /**
     * displayedUserParam of the pop-up last shown, reported in DisplayInfo on each resume.
     */
    private volatile String displayedUserParam = "";

    private final TriggerPopUpUseCase.Callback callback = new TriggerPopUpUseCase.Callback() {
        @Override
        public void showPopUpDisplay(String messageRuleId, int variationId, PopUpDisplay popUpDisplay) {
            // Set before the activity is started, so a second trigger that arrives before the
            // activity resumes already sees isAlreadyDisplayed as true.
            displaying = true;
            // Kept here because the resume broadcast carries only the rule id and the variation
            // id, not the user param.
            displayedUserParam = popUpDisplay.displayedUserParam();
            context.startActivity(PopUpActivity.makeIntent(context, messageRuleId, variationId, popUpDisplay));
        }

        @Override
        public boolean willDisplay(WillDisplayInfo info) {
            return popUpEventHandler.willDisplay(info);
        }

        @Override
        public boolean isAlreadyDisplayed() {
            return displaying;
        }
    };

    /**
     * Turns PopUpActivity's local broadcasts into PopUpEventHandler calls (on the main thread).
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String messageRuleId = intent.getStringExtra(EXTRA_MESSAGE_RULE_ID);
            // -1 is reported when the extra is absent, as the destroy broadcast has none.
            int variationId = intent.getIntExtra(EXTRA_VARIATION_ID, -1);
            Logger.lib.v(TAG, "onReceive(): " + action + ", messageRuleId: " + messageRuleId);
            if (ACTION_RESUME_POP_UP.equals(action)) {
                // Each resume sets the flag again and reports displayed once more, with the
                // displayedUserParam of the pop-up last shown.
                displaying = true;
                popUpEventHandler.displayed(DisplayInfo.builder()
                        .setMessageRuleId(messageRuleId)
                        .setVariationId(variationId)
                        .setUserParam(displayedUserParam)
                        .build());
            } else if (ACTION_DESTROY_POP_UP.equals(action)) {
                // Only the destroy broadcast clears the flag; after it, isAlreadyDisplayed answers
                // false and the next trigger can show a pop-up.
                displaying = false;
            } else if (ACTION_TAP_BUTTON.equals(action)) {
                popUpEventHandler.buttonTapped(ButtonTapInfo.builder()
                        .setMessageRuleId(messageRuleId)
                        .setVariationId(variationId)
                        .setButtonIndex(intent.getIntExtra(EXTRA_BUTTON_INDEX, -1))
                        .setUserParam(intent.getStringExtra(EXTRA_USER_PARAM))
                        .build());
            } else if (ACTION_CLOSE.equals(action)) {
                popUpEventHandler.closed(CloseInfo.builder()
                        .setMessageRuleId(messageRuleId)
                        .setVariationId(variationId)
                        .build());
            }
        }
    };

    /**
     * @param logBrain when not null, pop_view and pop_tap events are logged to it
     */
    public LogPop(LogPopParams params, LogBrain logBrain) {
        context = params.applicationContext();
        // With no host handler, DefaultPopUpEventHandler is used; with a LogBrain, the chosen
        // handler is wrapped in LoggingPopUpEventHandler so that pop_view and pop_tap are logged.
        PopUpEventHandler handler = params.popUpEventHandler() != null
                ? params.popUpEventHandler() : new DefaultPopUpEventHandler();
        popUpEventHandler = logBrain != null ? new LoggingPopUpEventHandler(logBrain, handler) : handler;
        triggerPopUpUseCase = new TriggerPopUpUseCase(new PopUpRecordRepositoryImpl(context));

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RESUME_POP_UP);
        filter.addAction(ACTION_DESTROY_POP_UP);
        filter.addAction(ACTION_TAP_BUTTON);
        filter.addAction(ACTION_CLOSE);
        // Broadcasts sent before this registration are not heard; LocalBroadcastManager keeps them
        // inside this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * イベント名をトリガーとして、条件に合うポップアップがあれば表示する。
     * ルールの検索と画像の取得はバックグラウンドで行われる。
     */
    public void trigger(String eventName) {
        Logger.lib.d(TAG, "trigger(): " + eventName);
        triggerPopUpUseCase.execute(context, eventName, callback);
    }

    /**
     * Built for the resume broadcast; the receiver turns it into displayed() and sets displaying
     * again.
     */
    static Intent makeResumePopUpBroadcastIntent(String messageRuleId, int variationId) {
        return new Intent(ACTION_RESUME_POP_UP)
                .putExtra(EXTRA_MESSAGE_RULE_ID, messageRuleId)
                .putExtra(EXTRA_VARIATION_ID, variationId);
    }

    /**
     * Carries no ids because the receiver only clears the displaying flag.
     */
    static Intent makeDestroyPopUpBroadcastIntent() {
        return new Intent(ACTION_DESTROY_POP_UP);
    }

    /**
     * index is the position of the tapped button or list row, and userParam is its
     * tappedUserParam; both reach ButtonTapInfo unchanged.
     */
    static Intent makeTapButtonBroadcastIntent(String messageRuleId, int variationId, int index, String userParam) {
        return new Intent(ACTION_TAP_BUTTON)
                .putExtra(EXTRA_MESSAGE_RULE_ID, messageRuleId)
                .putExtra(EXTRA_VARIATION_ID, variationId)
                .putExtra(EXTRA_BUTTON_INDEX, index)
                .putExtra(EXTRA_USER_PARAM, userParam);
    }

    static Intent makeCloseBroadcastIntent(String messageRuleId, int variationId) {
        return new Intent(ACTION_CLOSE)
                .putExtra(EXTRA_MESSAGE_RULE_ID, messageRuleId)
                .putExtra(EXTRA_VARIATION_ID, variationId);
    }
}
