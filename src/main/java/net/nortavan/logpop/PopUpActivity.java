/*
 * Shows one pop-up built from the PopUpDisplay in the starting Intent, which makeIntent fills
 * along with the message rule id and variation id. onCreate picks one of five data-binding layouts
 * from the display type and, for lists, the item layout. It attaches a basic or list click handler
 * carrying the same ids, and any other combination finishes the activity at once. onResume and
 * onDestroy send local broadcasts built by LogPop.
 */
package net.nortavan.logpop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import net.nortavan.logbase.Logger;
import net.nortavan.logpush.R;
import net.nortavan.logpush.databinding.PopUpActivityBasicBinding;
import net.nortavan.logpush.databinding.PopUpActivityImageBinding;
import net.nortavan.logpush.databinding.PopUpActivityListFullBinding;
import net.nortavan.logpush.databinding.PopUpActivityListLeftBinding;
import net.nortavan.logpush.databinding.PopUpActivityListRightBinding;

/**
 * ポップアップの表示を担う Activity 。
 * PopUpDisplayから受け取った情報からレイアウトできる Activity を生成します。
 */
public class PopUpActivity extends Activity {

    private static final String TAG = "PopUpActivity";
    /**
     * These extra keys are shared by makeIntent and onCreate, so changing one side alone breaks
     * reading the Intent.
     */
    private static final String EXTRA_MESSAGE_RULE_ID = "messageRuleId";
    private static final String EXTRA_VARIATION_ID = "variationId";
    private static final String EXTRA_POP_UP_DISPLAY = "popUpDisplay";

    private PopUpDisplay popUpDisplay;
    private String messageRuleId;
    private int variationId;

    /**
     * Caller-supplied values go into extras; PopUpDisplay is stored as a Parcelable and read back
     * with getParcelableExtra.
     */
    public static Intent makeIntent(Context packageContext, String messageRuleId, int variationId, PopUpDisplay popUpDisplay) {
        Intent intent = new Intent(packageContext, PopUpActivity.class);
        intent.putExtra(EXTRA_MESSAGE_RULE_ID, messageRuleId);
        intent.putExtra(EXTRA_VARIATION_ID, variationId);
        intent.putExtra(EXTRA_POP_UP_DISPLAY, popUpDisplay);
        // FLAG_ACTIVITY_NEW_TASK allows the Intent to be started from a non-Activity context such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three extras are read before the type switch, so each click handler gets the same
        // ids.
        popUpDisplay = getIntent().getParcelableExtra(PopUpActivity.EXTRA_POP_UP_DISPLAY);
        messageRuleId = getIntent().getStringExtra(EXTRA_MESSAGE_RULE_ID);
        // A missing variation id reads as -1.
        variationId = getIntent().getIntExtra(EXTRA_VARIATION_ID, -1);
        if (popUpDisplay != null) {
            // Type names are matched exactly; any type not listed finishes the activity at once, as
            // does a missing popUpDisplay.
            switch (popUpDisplay.type()) {
                case "BasicDialogDisplay":
                    PopUpActivityBasicBinding basicBinding =
                            DataBindingUtil.setContentView(this, R.layout.pop_up_activity_basic);
                    basicBinding.setPopUpDisplay(popUpDisplay);
                    // Basic and image dialogs share BasicClickHandler, while the three list
                    // layouts use ListClickHandler.
                    basicBinding.setHandler(new BasicClickHandler(this, messageRuleId, variationId, popUpDisplay));
                    break;
                case "ImageDialogDisplay":
                    PopUpActivityImageBinding imageBinding =
                            DataBindingUtil.setContentView(this, R.layout.pop_up_activity_image);
                    imageBinding.setPopUpDisplay(popUpDisplay);
                    imageBinding.setHandler(new BasicClickHandler(this, messageRuleId, variationId, popUpDisplay));
                    break;
                case "ListDisplay":
                    // Only the three listed item layouts set a content view; a null or other
                    // layout finishes the activity.
                    String itemLayout = popUpDisplay.itemLayout();
                    if (itemLayout != null) {
                        switch (itemLayout) {
                            case "LeftImage":
                                PopUpActivityListLeftBinding listLeftBinding =
                                        DataBindingUtil.setContentView(this, R.layout.pop_up_activity_list_left);
                                listLeftBinding.setPopUpDisplay(popUpDisplay);
                                listLeftBinding.setHandler(new ListClickHandler(this, messageRuleId, variationId, popUpDisplay));
                                break;
                            case "RightImage":
                                PopUpActivityListRightBinding listRightBinding =
                                        DataBindingUtil.setContentView(this, R.layout.pop_up_activity_list_right);
                                listRightBinding.setPopUpDisplay(popUpDisplay);
                                listRightBinding.setHandler(new ListClickHandler(this, messageRuleId, variationId, popUpDisplay));
                                break;
                            case "FullImage":
                                PopUpActivityListFullBinding listFullBinding =
                                        DataBindingUtil.setContentView(this, R.layout.pop_up_activity_list_full);
                                listFullBinding.setPopUpDisplay(popUpDisplay);
                                listFullBinding.setHandler(new ListClickHandler(this, messageRuleId, variationId, popUpDisplay));
                                break;
                            default:
                                this.finish();
                                break;
                        }
                    } else {
                        this.finish();
                    }
                    break;
                default:
                    this.finish();
                    break;
            }
        } else {
            // Finishing inside onCreate skips onResume, so no resume broadcast is sent, but
            // onDestroy still runs and sends the destroy broadcast.
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.lib.v(TAG, "onResume()");
        // ポップアップの再開を通知する
        Intent intent = LogPop.makeResumePopUpBroadcastIntent(messageRuleId, variationId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // ポップアップの破棄を通知する
        Intent intent = LogPop.makeDestroyPopUpBroadcastIntent();
        // Sent before super.onDestroy, and built without ids, unlike the resume broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onDestroy();
    }
}
