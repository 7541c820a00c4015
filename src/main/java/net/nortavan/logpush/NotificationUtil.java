/*
 * Builds and posts the app's notification for a received LPMessage. buildNotification reads the
 * app's manifest meta-data to pick the small icon and accent color, takes the title from the
 * message or else the app label, adds a tap intent that opens the launch activity with the event
 * extras, and uses a picture or big-text style depending on whether a bitmap is given. notify
 * posts the notification under one fixed id, so each new one replaces the last, and then holds a
 * timed wake lock that turns the screen on. On Android 8.0 and later the "logbase" channel used by
 * the builder has to exist, which createDefaultChannel sets up.
 */
package net.nortavan.logpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import lombok.NonNull;

import net.nortavan.logbase.Logger;

/**
 * 通知関係のロジック
 */

class NotificationUtil {

    private static final String TAG = "NotificationUtil";

    /**
     * Keys looked up in the application's manifest meta-data bundle; the icon keys accept a
     * resource id or a resource name, and the color key accepts a color int or a color string.
     */
    public static final String ICON_KEY = "net.nortavan.logpush.icon";
    public static final String ALPHA_ONLY_ICON_KEY = "net.nortavan.logpush.icon.alphaOnly";
    public static final String ACCENT_COLOR_KEY = "net.nortavan.logpush.accent.color";

    /**
     * Resource types tried in this order when a name is resolved, so a mipmap wins over a drawable
     * with the same name.
     */
    public static final String[] ICON_DEF_TYPES = { "mipmap", "drawable" };

    public static final int DEFAULT_ICON = android.R.drawable.sym_def_app_icon;
    public static final String DEFAULT_ALPHA_ONLY_RESOURCE = "lp_ic_alpha_only";
    private static final String DEFAULT_CHANNEL_ID = "logbase";

    /**
     * getIdentifier returns 0 when no resource matches, so 0 stands for "no resource" here.
     */
    public static final int NO_RESOURCE = 0;
    /**
     * Serves both as the notification id and as the PendingIntent request code, so a new
     * notification replaces the shown one and the earlier PendingIntent is reused and updated.
     */
    public static final int NOTIFICATION_ID = 0;

    /**
     * 10 seconds, the timeout notify passes to wakeLock.
     */
    public static final long DEFAULT_WAKELOCK_DURATION_MILLIS = 10000;

    /**
     * ノーティフィケーションを生成する
     * @param intent 通知のタップ時に Launch するアクティビティに渡す内容
     * @param bitmap ノーティフィケーションに添付する画像
     */
    static Notification buildNotification(@NonNull Context context, @NonNull Intent intent, @NonNull LPMessage message, Bitmap bitmap) {

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        ApplicationInfo applicationInfo;
        try {
            // GET_META_DATA is needed or ai.metaData stays null. If the lookup fails, the helpers
            // get null and fall back to the default icon, no accent color, and the message title
            // or "".
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.lib.d(TAG, "Can't get ApplicationInfo", e);
            applicationInfo = null;
        }
        int iconResource = getIcon(applicationInfo, context);
        CharSequence contentTitle = getTitle(message, packageManager, applicationInfo);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // DEFAULT_ALL turns on the default sound, vibration and lights, and setSound then names
        // the default notification ringtone explicitly. setAutoCancel removes the notification
        // when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(iconResource)
                .setContentTitle(contentTitle)
                .setContentText(message.getMessage())
                .setTicker(message.getMessage())
                .setAutoCancel(true)
                .setSound(soundUri);

        Integer accentColor = getAccentColor(applicationInfo);
        if (accentColor != null) {
            builder.setColor(accentColor);
        }

        // The content intent is set only when the app has a launch activity; otherwise the
        // notification opens nothing when tapped.
        PendingIntent pending = createPendingIntent(context, intent);
        if (pending != null) {
            builder.setContentIntent(pending);
        }

        // With no image, the expanded view shows the full message text. With an image, the bitmap
        // is shown both as the big picture and as the large icon, and the message becomes the
        // summary line.
        if (bitmap == null) {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message.getMessage()).setBigContentTitle(contentTitle));
        } else {
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap).setSummaryText(message.getMessage()))
                    .setLargeIcon(bitmap);
        }

        return builder.build();
    }

    /**
     * ノーティフィケーションを通知する
     */
    static void notify(@NonNull Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                notificationManager.notify(NOTIFICATION_ID, notification);
                // WakeLockでデバイスをスリープから叩き起こし
                wakeLock(context, DEFAULT_WAKELOCK_DURATION_MILLIS);
            } catch(RuntimeException e) {
                Logger.user.e(TAG, e);
            }
        } else {
            Logger.user.w(TAG, "Failed to get NotificationManager");
        }
    }

    /**
     * Picks the icon in rising order of priority: the platform default, the application icon, the
     * ICON_KEY meta-data, and on API 21+ the alpha-only icon from meta-data or from the default
     * resource name. For example, if ICON_KEY names "push_icon" and lp_ic_alpha_only exists as a
     * drawable on an API 26 device, the alpha-only icon is returned.
     */
    private static int getIcon(ApplicationInfo ai, @NonNull Context context) {
        int resId = DEFAULT_ICON;
        if (ai != null) {
            Resources resources = context.getResources();
            String packageName = ai.packageName;

            // ICON_KEY でリソース指定があれば上書き。OS問わず、適用
            int iconResourceFromMetaData = getResourceIdFromMetaData(ai.metaData, packageName, resources, ICON_DEF_TYPES, ICON_KEY);
            if (iconResourceFromMetaData != NO_RESOURCE) {
                resId = iconResourceFromMetaData;
            } else if (ai.icon != NO_RESOURCE) {
                resId = ai.icon;
            }

            // API 21 以降で、透過のみアイコンの指定があれば上書き
            boolean atLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            // Both the device OS and the app's targetSdkVersion must be at least API 21 before an
            // alpha-only icon replaces the normal one.
            boolean atLeastLollipopForTargeting = ai.targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP;
            if (atLeastLollipop && atLeastLollipopForTargeting) {
                // meta-data で指定があれば上書き
                int alphaOnlyIconResourceFromMetaData = getResourceIdFromMetaData(ai.metaData, packageName, resources, ICON_DEF_TYPES, ALPHA_ONLY_ICON_KEY);
                if (alphaOnlyIconResourceFromMetaData != NO_RESOURCE) {
                    return alphaOnlyIconResourceFromMetaData;
                }

                // デフォルトのリソース名でリソース取得
                int alphaOnlyIconResource = findIdentifier(resources, DEFAULT_ALPHA_ONLY_RESOURCE, ICON_DEF_TYPES, packageName);
                if (alphaOnlyIconResource != NO_RESOURCE) {
                    return alphaOnlyIconResource;
                }
            }
        }

        return resId;
    }

    /**
     * Returns null when there is no accent color, and the builder then keeps its default color.
     */
    private static Integer getAccentColor(ApplicationInfo ai) {
        Integer color = null;
        if (ai != null) {
            Bundle meta = ai.metaData;
            if (meta != null && meta.containsKey(ACCENT_COLOR_KEY)) {
                Object val = meta.get(ACCENT_COLOR_KEY);
                if (val instanceof Integer) {
                    // An Integer is used as-is as an ARGB color value.
                    color = (Integer)val;
                } else if (val instanceof String) {
                    try {
                        // 不正な色コードの場合は null を返す
                        color = Color.parseColor((String) val);
                    } catch (IllegalArgumentException e) {
                        color = null;
                    }
                }
            }
        }
        return color;
    }

    /**
     * Returns null when the package has no launch activity, and buildNotification then sets no
     * content intent.
     */
    private static PendingIntent createPendingIntent(@NonNull Context context, Intent eventIntent) {
        PackageManager pm = context.getPackageManager();
        // アプリの起動用Intent(MAIN activityがない場合は null)
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if(launchIntent == null){
            Logger.user.e(TAG, "getLaunchIntentForPackage(" + context.getPackageName() +
                    ") returns null. Please set a main activity for android.intent.category.INFO or android.intent.category.LAUNCHER in AndroidManifest.xml.");
            return null;
        }
        // Copies all extras of the event intent onto the launch intent, so the opened activity
        // receives the pushed data.
        launchIntent.putExtras(eventIntent);
        // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent with the same request
        // code already exists. FLAG_IMMUTABLE stops the receiver from changing it.
        return PendingIntent.getActivity(
                context, NOTIFICATION_ID,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Title priority: the message's own title, then the app label, then "" when the
     * ApplicationInfo is missing or the label is null.
     */
    private static CharSequence getTitle(@NonNull LPMessage message, @NonNull PackageManager manager, ApplicationInfo ai) {
        if(message.getTitle() != null) {
            return message.getTitle();
        }
        if(ai == null) {
            return "";
        }

        CharSequence contentTitle = manager.getApplicationLabel(ai);
        if(contentTitle == null) {
            return "";
        }
        return contentTitle;
    }

    /**
     * リソースを動的に取得(meta-data のテキストからリソース名->リソースIDを取得するのに使う)
     */
    private static int findIdentifier(@NonNull Resources resources, @NonNull String name, @NonNull String[] defTypes, @NonNull String defPackage) {
        // Tries each type in order and returns the first id that resolves, or NO_RESOURCE if none
        // does.
        for (String defType : defTypes) {
            int id = resources.getIdentifier(name, defType, defPackage);
            if(id != NO_RESOURCE) { return id; }
        }
        return NO_RESOURCE;
    }

    private static int getResourceIdFromMetaData(Bundle metaData, @NonNull String packageName, @NonNull Resources resources, @NonNull String[] defTypes, @NonNull String metaDataKey){
        Object metaDataVal = metaData == null ? null : metaData.get(metaDataKey);
        // An Integer is taken as a resource id. A String is taken as a resource name looked up in
        // the app package. Anything else, a missing key or no meta-data at all gives NO_RESOURCE.
        if (metaDataVal instanceof  Integer) {
            return (int)metaDataVal;
        } else if (metaDataVal instanceof String) {
            return findIdentifier(resources, (String)metaDataVal, defTypes, packageName);
        }

        return NO_RESOURCE;
    }

    /**
     * WakeLockでデバイスをスリープから叩き起こし
     */
    static void wakeLock(@NonNull  Context context, Long wakeLockDurationMills){
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(pm != null) {
            // ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on. The timed acquire
            // releases the lock on its own after the given duration, and the code never releases
            // it otherwise.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, TAG);
            wl.acquire(wakeLockDurationMills);
        }
    }

    static void createDefaultChannel(@NonNull Context context, String channelName) {
        // Notification channels exist only from API 26, so earlier versions do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // A null or empty name falls back to the library's string resource.
        if (TextUtils.isEmpty(channelName)) {
            channelName = context.getString(R.string.net_nortavan_logpush_default_channel_name);
        }
        // Creating a channel with an id that already exists does not add a second channel; only
        // its name is refreshed.
        NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

}
