/*
 * Keeps the stored rules current by fetching them from the server and rescheduling itself as a
 * GcmNetworkManager one-off task. start runs the first fetch on a new thread, and each later fetch
 * runs in onRunTask with the task extras. Both hand the result to handleResult. On new rules it
 * stores them and resets the repository; on unchanged rules it only extends the expiry; in both
 * cases it schedules the next run after max-age seconds and carries the returned ETag in the
 * extras. A forbidden answer stops scheduling, and any other result asks for a retry.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import java.util.Date;

import net.nortavan.logbase.DeviceIdUseCaseFactory;
import net.nortavan.logbase.LBEnvironment;
import net.nortavan.logbase.Logger;

/**
 * MessageRuleUpdateService サービスは GcmNetworkManager を利用するタスクスケジューラです。
 * Google Play Service を通じて MessageRule の更新 API を定期的に実行して、レスポンスを取得します。
 * MessageRule の有効期限は端末の現在時刻とレスポンスの max-age から求めます。
 * 表示条件判定をローカルで行うためにレスポンスを MessageRuleDataStore に保存します。
 */
public class MessageRuleUpdateService extends GcmTaskService {

    public static final String TAG = "MessageRuleUpdateService";
    /**
     * 30 * 60 = 1800 seconds, used when a response carries no max-age.
     */
    public static final long DEFAULT_DELAY_SECONDS = 30 * 60;
    /**
     * Width of each execution window: a task with delay d may run anywhere from d to d + 30
     * seconds.
     */
    public static final long TOLERATING_SECONDS = 30;
    /**
     * Seconds before a retry after the first fetch fails or asks to reschedule.
     */
    private static final long RETRY_START_DELAY = 10;
    private static final String BUNDLE_APPLICATION_ID = "application_id";
    private static final String BUNDLE_SECRET_KEY = "secret_key";
    private static final String BUNDLE_ENVIRONMENT = "environment";
    private static final String BUNDLE_ETAG = "etag";
    private static final String BUNDLE_BASE_URL = "base_url";

    /**
     * MessageRuleUpdateService を開始するための Bundle を作成します。
     * @param applicationId
     * @param secretKey
     * @param environment
     * @param baseUrl
     * @return MessageRuleUpdateService にパラメータを渡す Bundle
     */
    public static Bundle makeBundle(String applicationId, String secretKey, LBEnvironment environment, String baseUrl) {
        // These values become the extras of every scheduled task. The environment is stored by its
        // network name, and the ETag key is added later by handleResult.
        Bundle bundle = new Bundle(4);
        bundle.putString(BUNDLE_APPLICATION_ID, applicationId);
        bundle.putString(BUNDLE_SECRET_KEY, secretKey);
        bundle.putString(BUNDLE_BASE_URL, baseUrl);
        bundle.putString(BUNDLE_ENVIRONMENT, environment.networkName());
        return bundle;
    }

    /**
     * MessageRuleUpdateService を開始します。
     *
     * 別スレッドで最初の取得を行い、その結果に応じて GcmNetworkManager の OneoffTask を再スケジュールします。
     *
     * @param context
     * @param bundle {@link #makeBundle(String, String, LBEnvironment, String)} で作成する
     */
    public static void start(final Context context, final Bundle bundle) {
        // The first fetch runs on its own thread, so initialize does not wait for it. A reschedule
        // result or any RuntimeException becomes a retry 10 seconds later through restart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.lib.i(TAG, "Starting first fetch");
                    RemoteMessageRuleFetcher.Result result = fetchMessageRule(context, bundle);
                    int retryStatus = handleResult(result, bundle, context);
                    if (retryStatus == GcmNetworkManager.RESULT_RESCHEDULE) {
                        restart(context, RETRY_START_DELAY, bundle);
                    }
                } catch (RuntimeException e) {
                    Logger.lib.e(TAG, "Error while start()", e);
                    restart(context, RETRY_START_DELAY, bundle);
                }
            }
        }).start();
    }

    /**
     * GcmNetworkManager に OneoffTask をスケジュールします。
     * Google Play Service が利用できない場合はスケジュールしません。
     * @param context
     * @param delaySeconds 指定した秒数を過ぎてから実行する
     * @param bundle
     */
    public static void restart(Context context, long delaySeconds, Bundle bundle) {
        // Without Google Play services nothing is scheduled, so the update chain stops at this
        // point.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            // A fixed tag with setUpdateCurrent(true) replaces any pending task of this service
            // instead of adding a second one; the task also waits for a connected network.
            OneoffTask task = new OneoffTask.Builder()
                    .setService(MessageRuleUpdateService.class)
                    .setExecutionWindow(delaySeconds, delaySeconds + TOLERATING_SECONDS)
                    .setExtras(bundle)
                    .setTag(MessageRuleUpdateService.TAG)
                    .setUpdateCurrent(true)
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .build();
            GcmNetworkManager.getInstance(context).schedule(task);
            Logger.lib.d(TAG, "task scheduled with delaySeconds: " + delaySeconds);
        } else {
            Logger.user.w(TAG, "LogPush SDK requires Google Play Service. But it's not available.");
        }
    }

    private static RemoteMessageRuleFetcher.Result fetchMessageRule(Context context, Bundle bundle) {
        // The ETag is null on the first fetch, because makeBundle does not set it; after that it
        // holds the value saved by the previous success.
        RemoteMessageRuleFetcher.Params params = RemoteMessageRuleFetcher.Params.create(
                bundle.getString(BUNDLE_APPLICATION_ID),
                bundle.getString(BUNDLE_SECRET_KEY),
                bundle.getString(BUNDLE_ENVIRONMENT),
                bundle.getString(BUNDLE_BASE_URL),
                bundle.getString(BUNDLE_ETAG)
        );

        // secret key を含む params 全体はログに出さない
        Logger.lib.d(TAG, "fetchMessageRule(): applicationId=" + bundle.getString(BUNDLE_APPLICATION_ID)
                + ", environment=" + bundle.getString(BUNDLE_ENVIRONMENT));
        RemoteMessageRuleFetcher fetcher = new RemoteMessageRuleFetcher(
                DeviceIdUseCaseFactory.getInstance(context),
                params
        );
        return fetcher.execute();
    }

    private static long delaySecondsFromMaxAge(Integer maxAge) {
        // Falls back to 1800 seconds when max-age is missing; otherwise the server's value is used
        // as seconds.
        return maxAge == null ? DEFAULT_DELAY_SECONDS : maxAge;
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        // These extras are the bundle given to restart, so they carry the ETag stored by the
        // previous run.
        Bundle extras = taskParams.getExtras();
        RemoteMessageRuleFetcher.Result result = fetchMessageRule(this, extras);
        return handleResult(result, extras, this);
    }

    private static int handleResult(RemoteMessageRuleFetcher.Result result,
                                    Bundle extras,
                                    Context context) {
        // validUntil is counted from this moment, taken before any storage work.
        long now = System.currentTimeMillis();
        MessageRuleDataStore messageRuleDataStore = Injection.provideMessageRuleDataStore(context);
        switch (result.result()) {
            case SUCCESS_WITH_JSON: {
                Logger.lib.v(TAG, "Got MessageRule JSON: " + result.json());
                long maxAge = delaySecondsFromMaxAge(result.maxAge());
                // For a max-age of 600: validUntil = now + 600000 ms, and the next task runs 600
                // to 630 seconds later; the product is computed as a long, because maxAge is long.
                Date validUntil = new Date(now + 1000 * maxAge);
                Logger.lib.v(TAG, "validUntil: " + validUntil);
                MessageRuleDataStore.Data data = MessageRuleDataStore.Data.create(
                        result.messageRules(), validUntil);
                // The data is stored before the repository is reset, so the reload that the reset
                // triggers reads the new list.
                messageRuleDataStore.putData(data);

                // 表示条件の再検索を行うための初期化
                MessageRuleRepository messageRuleRepository = Injection.provideMessageRuleRepository(context);
                messageRuleRepository.resetMessageRules();

                // The ETag goes into the extras handed to the rescheduled task, so the next fetch
                // sends it.
                extras.putString(BUNDLE_ETAG, result.etag());
                restart(context, maxAge, extras);
                return GcmNetworkManager.RESULT_SUCCESS;
            }
            case SUCCESS_WITHOUT_JSON: {
                Logger.lib.v(TAG, "MessageRule is unchanged");
                long maxAge = delaySecondsFromMaxAge(result.maxAge());
                Date validUntil = new Date(now + 1000 * maxAge);
                Logger.lib.v(TAG, "validUntil: " + validUntil);
                // Only the expiry moves; the stored rules and the repository's copy stay as they
                // were.
                messageRuleDataStore.updateValidUntil(validUntil);
                extras.putString(BUNDLE_ETAG, result.etag());
                restart(context, maxAge, extras);
                return GcmNetworkManager.RESULT_SUCCESS;
            }
            case FAILURE_FORBIDDEN: {
                Logger.lib.i(TAG, "Forbidden. LogPOP is not used.");
                // Reported as success with nothing rescheduled, so no further fetch is queued from
                // here.
                return GcmNetworkManager.RESULT_SUCCESS;
            }
            // Retry
            default: {
                Logger.lib.d(TAG, "Rescheduling. code: " + result.result());
                // No data changes. When called from onRunTask, GcmNetworkManager retries the task;
                // when called from start, the caller schedules a retry after 10 seconds.
                return GcmNetworkManager.RESULT_RESCHEDULE;
            }
        }
    }
}
