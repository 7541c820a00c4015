/*
 * Wraps another PopUpEventHandler and forwards each callback to it first. After that, display,
 * button-tap and close callbacks are recorded through LogBrain as events carrying the message rule
 * id and variation id. willDisplay is passed through without logging, so the wrapped handler alone
 * decides its result.
 */
package net.nortavan.logpop;

import net.nortavan.logbase.EventParams;
import net.nortavan.logbase.LogBrain;

/**
 * PopUp表示についてのイベントをログとして記録する {@link net.nortavan.logpop.PopUpEventHandler} 実装。
 */
class LoggingPopUpEventHandler implements PopUpEventHandler {

    private final LogBrain logBrain;
    private final PopUpEventHandler handler;

    LoggingPopUpEventHandler(LogBrain logBrain, PopUpEventHandler handler) {
        this.logBrain = logBrain;
        this.handler = handler;
    }

    @Override
    public boolean willDisplay(WillDisplayInfo info) {
        return handler.willDisplay(info);
    }

    @Override
    public void displayed(DisplayInfo info) {
        handler.displayed(info);

        EventParams params = new EventParams();
        params.putString("messageRuleId", info.messageRuleId());
        params.putInt("variationId", info.variationId());
        // Logged as "pop_view" only after the wrapped handler returns; if that handler throws, no
        // event is recorded.
        logBrain.logEvent("pop_view", params);
    }

    @Override
    public void buttonTapped(ButtonTapInfo info) {
        handler.buttonTapped(info);

        EventParams params = new EventParams();
        params.putString("messageRuleId", info.messageRuleId());
        params.putInt("variationId", info.variationId());
        // The button index is stored under the key tappableAreaId, which the close event also
        // uses.
        params.putInt("tappableAreaId", info.buttonIndex());
        logBrain.logEvent("pop_tap", params);
    }

    @Override
    public void closed(final CloseInfo info) {
        handler.closed(info);

        EventParams params = new EventParams();
        params.putString("messageRuleId", info.messageRuleId());
        params.putInt("variationId", info.variationId());
        // 閉じた場合は tappableAreaId に -1 を入れる。
        params.putInt("tappableAreaId", -1);
        // Closing reuses the "pop_tap" event name, so only the -1 area id tells a close apart from
        // a real tap.
        logBrain.logEvent("pop_tap", params);
    }

}
