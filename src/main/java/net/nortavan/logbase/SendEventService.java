/*
 * GcmTaskService that periodically uploads queued events. start checks for Google Play services
 * and schedules a recurring, network-bound task carrying the base URL, application id and secret
 * key as extras. onCreate builds SendEventLogicImpl over fresh repositories and one EventDBHelper.
 * Each run reads those extras back and delegates to SendEventLogic, and onDestroy closes the
 * helper.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

import java.util.concurrent.TimeUnit;

public class SendEventService extends GcmTaskService {

    private static final String TAG = "SendEvent";

    private static final String PARAMS_BASE_URL = "baseURL";
    private static final String PARAMS_APPLICATION_ID = "applicationId";
    private static final String PARAMS_SECRET_KEY = "secretKey";

    private SendEventLogic logic;
    private EventDBHelper eventDBHelper;

    public static void start(@NonNull final Context context, @NonNull final CommonParams commonParams) {

        final int checkResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Without Play services nothing is scheduled and only a warning is logged.
        if (checkResult != ConnectionResult.SUCCESS) {
            Logger.user.w(TAG, "LogPush SDK requires Google Play Service but it's not available.");
            return;
        }

        final Bundle params = new Bundle();
        params.putString(PARAMS_BASE_URL, commonParams.baseUrl());
        params.putString(PARAMS_APPLICATION_ID, commonParams.applicationId());
        params.putString(PARAMS_SECRET_KEY, commonParams.secretKey());

        final PeriodicTask task = new PeriodicTask.Builder()
                .setService(SendEventService.class)
                .setExtras(params)
                .setPeriod(TimeUnit.MINUTES.toSeconds(1))
                .setTag(TAG)
                .setUpdateCurrent(true)
                .setRequiredNetwork(PeriodicTask.NETWORK_STATE_CONNECTED)
                .build();
        GcmNetworkManager.getInstance(context).schedule(task);
        Logger.lib.d(TAG, "sendEvent task is scheduled");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final Context context = getApplicationContext();
        this.eventDBHelper = new EventDBHelper(context);
        this.logic = new SendEventLogicImpl(
                new DeviceIdUseCaseImpl(context),
                new TagRepositoryImpl(context),
                new DeviceFeatureRepositoryImpl(context),
                new EventRepositoryImpl(eventDBHelper),
                new ClientImpl());
    }

    @Override
    public int onRunTask(TaskParams taskParams) {

        final Bundle extras = taskParams.getExtras();
        final String baseURL = extras.getString(PARAMS_BASE_URL);
        final String applicationId = extras.getString(PARAMS_APPLICATION_ID);
        final String secretKey = extras.getString(PARAMS_SECRET_KEY);

        // false maps to RESULT_RESCHEDULE so the scheduler runs it again; since each execute sends
        // at most 250 events, a backlog of 1000 needs at least four successful runs.
        return logic.execute(baseURL, applicationId, secretKey) ? GcmNetworkManager.RESULT_SUCCESS : GcmNetworkManager.RESULT_RESCHEDULE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventDBHelper.close();
    }

}
