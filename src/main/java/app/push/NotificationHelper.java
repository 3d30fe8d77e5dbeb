/*
 * Turns a Firebase RemoteMessage into a PushMessage and, when the message carries a notification
 * payload, builds and posts a system notification for it. parseMessage starts the image download
 * first, then buildNotification assembles a NotificationCompat.Builder using the private resolvers
 * for channel, icon, sound, tap intent and colour, and attachLargeIcon waits up to five seconds
 * for the image before the notification is posted. Tap intents take request codes from one shared
 * counter. The class also offers Firebase helpers: fetchPushToken stores the messaging token with
 * SdkManager and setCrashlyticsUserId tags Crashlytics reports, both skipped when isFirebaseReady
 * is false.
 */
package app.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.CommonNotificationBuilder;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.ImageDownload;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.RemoteMessage.Notification;
import com.sf.sdk.data.PushMessage;

import h.a.a.app.SdkBootstrap;
import h.a.a.config.SdkManager;
import app.util.DeviceUtils;
import app.util.PackageUtils;
import sdk.log.SdkLogger;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/***
 * 
 *  推送通知
 */
public class NotificationHelper {

    /**
     * Seeded from milliseconds since boot cast to int, so the starting value varies with uptime;
     * incrementAndGet gives each caller a distinct value even across threads.
     */
    private static final AtomicInteger notificationIds = new AtomicInteger((int) SystemClock.elapsedRealtime());

    private static int nextNotificationId() {
        return notificationIds.incrementAndGet();
    }

    /**
     * From API 23 (M) FLAG_IMMUTABLE is ORed in, and below that the flags are returned unchanged;
     * for FLAG_ONE_SHOT the result on M and later is FLAG_ONE_SHOT | FLAG_IMMUTABLE.
     */
    private static int withMutabilityFlag(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Tries, in order, the named drawable, the named mipmap, the manifest
     * default_notification_icon meta-data, the app's own icon and finally the platform
     * sym_def_app_icon; each candidate must be non-zero and pass isValidIcon. An empty iconResName
     * skips the first two steps without logging.
     */
    private static int resolveSmallIcon(
            PackageManager pm, Resources resources,
            String packageName, String iconResName, Bundle metaData) {
        if (!TextUtils.isEmpty(iconResName)) {
            int iconRes = resources.getIdentifier(iconResName, "drawable", packageName);
            if (iconRes != 0 && isValidIcon(resources, iconRes)) {
                return iconRes;
            }
            iconRes = resources.getIdentifier(iconResName, "mipmap", packageName);
            if (iconRes != 0 && isValidIcon(resources, iconRes)) {
                return iconRes;
            }
            SdkLogger.warn("OrbitKit", "Icon resource " + iconResName + " not found. Notification will use default icon.");
        }

        int iconRes = metaData.getInt(
                "com.google.firebase.messaging.default_notification_icon", 0);
        if (iconRes != 0 && isValidIcon(resources, iconRes)) {
            return iconRes;
        }

        try {
            // If this lookup throws, iconRes keeps the meta-data value that just failed, and the
            // check below replaces it with the platform icon.
            ApplicationInfo appInfo = PackageUtils.getApplicationInfo(pm, packageName, 0);
            iconRes = appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.warn("OrbitKit", "Couldn't get own application info: " + e);
        }

        //应用程序图标
        if (iconRes == 0 || !isValidIcon(resources, iconRes)) {
            iconRes = android.R.drawable.sym_def_app_icon;
        }
        return iconRes;
    }

    /**
     * Maps each of the three default-setting booleans to its NotificationCompat bit; for example,
     * sound and lights on gives DEFAULT_SOUND | DEFAULT_LIGHTS, and all off gives 0.
     */
    private static int defaultFlags(Notification notification) {
        int result = 0;
        if (notification.getDefaultSound()) {
            result |= NotificationCompat.DEFAULT_SOUND;
        }
        if (notification.getDefaultVibrateSettings()) {
            result |= NotificationCompat.DEFAULT_VIBRATE;
        }
        if (notification.getDefaultLightSettings()) {
            result |= NotificationCompat.DEFAULT_LIGHTS;
        }
        return result;
    }

    /**
     * Returns null when no launch intent can be resolved, and buildNotification then leaves the
     * notification without a tap action.
     */
    @Nullable
    private static PendingIntent createContentIntent(
            Context context, Notification notification,
            Map<String, String> data) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        Intent intent = NotificationHelper.createLaunchIntent(packageName, pm, notification);
        if (intent == null) {
            return null;
        }

        // addFlags ORs CLEAR_TOP into what createLaunchIntent set, so a click-action intent ends
        // up with NEW_TASK | CLEAR_TOP and a link intent with CLEAR_TOP alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add the data from the remoteMessage
        if (data != null && !data.isEmpty()) {
            // Every data entry is copied as a String extra, so the launched activity can read the
            // message payload by key.
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            intent.putExtras(bundle);
        }

        // A fresh request code per call keeps each message's PendingIntent distinct, so one
        // message's extras do not overwrite another's.
        return PendingIntent.getActivity(context, nextNotificationId(), intent, withMutabilityFlag(PendingIntent.FLAG_ONE_SHOT));
    }

    /**
     * Chooses, by priority, an intent for the payload's click action, a VIEW intent for its link,
     * or the package's launcher intent. The launcher intent may be null, which is logged and
     * returned as is.
     */
    private static Intent createLaunchIntent(
            String packageName, PackageManager pm, Notification notification) {
        String clickAction = notification.getClickAction();
        if (!TextUtils.isEmpty(clickAction)) {
            Intent intent = new Intent(clickAction);
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        Uri link = notification.getLink();
        if (link != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packageName);
            intent.setData(link);
            return intent;
        }
        // Send the default activity
        Intent defaultIntent = pm.getLaunchIntentForPackage(packageName);
        if (defaultIntent == null) {
            SdkLogger.warn("OrbitKit", "No activity found to launch app");
        }
        return defaultIntent;
    }

    private static Uri resolveSound(
            String packageName, String sound, Resources resources) {
        if (TextUtils.isEmpty(sound)) {
            return null;
        }
        if ("default".equals(sound) || resources.getIdentifier(sound, "raw", packageName) == 0) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        return Uri.parse("android.resource://" + packageName + "/raw/" + sound);
    }

    //加载图片
    private static ImageDownload loadImage(Uri imageUri) {
        // When there is no image URL, create is given null; a null download means no image, which
        // attachLargeIcon treats as nothing to wait for. shutdown right after start still runs the
        // task already submitted but refuses new ones, so the thread can end once the download
        // finishes.
        ImageDownload download = ImageDownload.create(imageUri == null ? null : imageUri.toString());
        if (download != null) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            download.start(executor);
            executor.shutdown();
        }
        return download;
    }

    //消息推送
    public static PushMessage parseMessage(Context context, RemoteMessage remoteMessage) {
        // Only a message with a notification payload produces a posted notification; data-only
        // messages just have their fields copied into the returned PushMessage.
        PushMessage data = new PushMessage();

        Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            // Started before the builder is assembled, so the download proceeds in parallel with
            // the resource lookups in buildNotification.
            ImageDownload image = loadImage(remoteMessage.getNotification().getImageUrl());
            PushMessage.NotificationInfo built = NotificationHelper.buildNotification(context, notification, remoteMessage.getData());
            data.setNotification(built);
            // Can block the calling thread for up to five seconds while the image arrives; the
            // builder is already stored in data, so the icon lands on that same builder.
            NotificationHelper.attachLargeIcon(built.builder, image);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Posts under the tag and id from buildNotification; since that id is always 0, a
                // new message with the same tag, or also with none, replaces the notification
                // already shown.
                manager.notify(built.tag, built.id, built.builder.build());
            }
        }

        data.setSenderId(remoteMessage.getSenderId());
        data.setFrom(remoteMessage.getFrom());
        data.setTo(remoteMessage.getTo());
        data.setCollapseKey(remoteMessage.getCollapseKey());
        data.setMessageId(remoteMessage.getMessageId());
        data.setMessageType(remoteMessage.getMessageType());
        data.setSentTime(remoteMessage.getSentTime());
        data.setTtl(remoteMessage.getTtl());
        data.setOriginalPriority(remoteMessage.getOriginalPriority());
        data.setPriority(remoteMessage.getPriority());
        data.setData(remoteMessage.getData());

        return data;
    }

    //颜色
    @Nullable
    private static Integer resolveColor(Context context, String color, Bundle metaData) {
        // A payload colour wins, for example "#FF0000" gives opaque red. An unparsable value falls
        // through to the manifest default_notification_color, and null is returned when neither
        // yields a colour, so buildNotification leaves the colour unset.
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                SdkLogger.warn("OrbitKit", "Color is invalid: " + color + ". Notification will use default color.");
            }
        }

        // The meta-data holds a colour resource id, which ContextCompat.getColor resolves against
        // the app's resources.
        int defaultColor = metaData.getInt("com.google.firebase.messaging.default_notification_color", 0);
        if (defaultColor != 0) {
            try {
                return ContextCompat.getColor(context, defaultColor);
            } catch (Resources.NotFoundException e) {
                SdkLogger.warn(
                        "OrbitKit", "Cannot find the color resource referenced in AndroidManifest.");
            }
        }

        return null;
    }

    /**
     * Below Android O channels do not exist, so the package name is returned only to satisfy the
     * builder's constructor. On O and later an empty id goes to the Firebase channel helper, the
     * package name is used if that still yields nothing, and a channel named after its own id with
     * default importance is created if the manager lacks it.
     */
    @SuppressLint("VisibleForTests")
    private static String ensureChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return context.getPackageName();
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = CommonNotificationBuilder.getOrCreateChannel(context, channelId, PackageUtils.getMetaData(context.getPackageManager(), context.getPackageName()));
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = context.getPackageName();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(
                    new NotificationChannel(channelId,
                            channelId,
                            NotificationManager.IMPORTANCE_DEFAULT));
        }
        return channelId;
    }

    /**
     * On success the bitmap becomes both the large icon and a big-picture style, replacing the
     * BigTextStyle set in buildNotification; bigLargeIcon(null) hides the large icon while
     * expanded. Any failure leaves the builder untouched; timeout or interruption also closes the
     * download, and interruption restores the thread's interrupt status.
     */
    private static void attachLargeIcon(
            NotificationCompat.Builder builder,
            @Nullable ImageDownload imageDownload) {
        if (imageDownload == null) {
            return;
        }
        try {
            Bitmap bm = Tasks.await(imageDownload.getTask(), 5, TimeUnit.SECONDS);
            builder.setLargeIcon(bm);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bm).bigLargeIcon(null));
        } catch (ExecutionException e) {
            SdkLogger.warn("OrbitKit", "Failed to download image: " + e.getCause());
        } catch (InterruptedException e) {
            SdkLogger.warn("OrbitKit", "Interrupted while downloading image, showing notification without it");
            imageDownload.close();
            Thread.currentThread().interrupt();
        } catch (TimeoutException e) {
            SdkLogger.warn("OrbitKit", "Failed to download image in time, showing notification without it");
            imageDownload.close();
        }
    }

    /**
     * Falls back to the device id when no user id is given. Class.forName checks that the
     * Crashlytics class can be loaded, and a failure there or in the calls after it is logged
     * rather than thrown.
     */
    public static void setCrashlyticsUserId(@Nullable String userId) {
        if (!isFirebaseReady()) {
            return;
        }
        try {
            Class.forName("com.google.firebase.crashlytics.FirebaseCrashlytics");
            if (userId == null) {
                userId = DeviceUtils.getDeviceId();
            }
            FirebaseCrashlytics.getInstance().setUserId(userId);
        } catch (Exception ignored) {
            SdkLogger.warn("OrbitKit", ignored.getMessage());
        }
    }

    /**
     * Only on API 26 exactly is the drawable loaded and checked, rejecting adaptive icons and
     * missing resources; every other level accepts any id unchecked.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static boolean isValidIcon(Resources res, int iconRes) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return true;
        }
        try {
            Drawable icon = res.getDrawable(iconRes, null);
            if (icon instanceof AdaptiveIconDrawable) {
                SdkLogger.error("OrbitKit", "Adaptive icons cannot be used in notifications. Ignoring icon id: " + iconRes);
                return false;
            }
        } catch (Resources.NotFoundException e) {
            SdkLogger.error("OrbitKit", "Couldn't find resource " + iconRes + ", treating it as an invalid icon");
            return false;
        }
        return true;
    }

    /**
     * Only builds the notification; parseMessage posts it. The returned info carries id 0 and the
     * message tag.
     */
    public static PushMessage.NotificationInfo buildNotification(
            Context context,
            Notification notification,
            Map<String, String> message) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        PackageManager pm = context.getPackageManager();
        Bundle metaData = PackageUtils.getMetaData(context.getPackageManager(), context.getPackageName());

        // Resolved first because NotificationCompat.Builder needs the channel id at construction.
        String channelId = NotificationHelper.ensureChannel(context, notification.getChannelId());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        String title = notification.getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        String body = notification.getBody();
        if (!TextUtils.isEmpty(body)) {
            builder.setContentText(body);
            // Lets long bodies expand in the shade; attachLargeIcon swaps this style out if an
            // image arrives.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }

        //小图标
        int smallIcon = NotificationHelper.resolveSmallIcon(
                pm, resources, packageName, notification.getIcon(), metaData);
        builder.setSmallIcon(smallIcon);

        Uri sound = NotificationHelper.resolveSound(packageName, notification.getSound(), resources);
        if (sound != null) {
            builder.setSound(sound);
        }
        PendingIntent contentIntent = NotificationHelper.createContentIntent(context, notification, message);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        //颜色
        Integer color = NotificationHelper.resolveColor(context, notification.getColor(), metaData);
        if (color != null) {
            builder.setColor(color);
        }

        // Sticky notifications stay after being tapped; all others are dismissed on tap.
        builder.setAutoCancel(!notification.getSticky());
        builder.setLocalOnly(notification.getLocalOnly());

        String ticker = notification.getTicker();
        if (ticker != null) {
            builder.setTicker(ticker);
        }

        // Like ticker, the optional payload fields below are applied only when present, so the
        // builder keeps its own defaults otherwise.
        Integer notificationPriority = notification.getNotificationPriority();
        if (notificationPriority != null) {
            builder.setPriority(notificationPriority);
        }

        Integer visibility = notification.getVisibility();
        if (visibility != null) {
            builder.setVisibility(visibility);
        }

        Integer notificationCount = notification.getNotificationCount();
        if (notificationCount != null) {
            builder.setNumber(notificationCount);
        }

        Long timestamp = notification.getEventTime();
        if (timestamp != null) {
            // setShowWhen is turned on explicitly so the event time is displayed.
            builder.setShowWhen(true);
            builder.setWhen(timestamp);
        }

        long[] vibrateTimings = notification.getVibrateTimings();
        if (vibrateTimings != null) {
            builder.setVibrate(vibrateTimings);
        }

        int[] lights = notification.getLightSettings();
        if (lights != null) {
            builder.setLights(
                    lights[0], /* argb */
                    lights[1], /* onMs */
                    lights[2]  /* offMs*/);
        }

        int defaults = NotificationHelper.defaultFlags(notification);
        builder.setDefaults(defaults);

        return new PushMessage.NotificationInfo(
                0,
                notification.getTag(),
                builder);
    }

    /**
     * The token arrives asynchronously and is stored as the push token. Failure of the task is
     * not reported, and the catch only covers errors thrown while starting the call.
     */
    public static void fetchPushToken() {
        if (!isFirebaseReady()) {
            return;
        }
        try {

            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            SdkLogger.info("OrbitKit", "The firebase token is:" + token);
                            SdkManager.getInstance().setPushToken(token);
                        }
                    });
        } catch (Exception ignored) {
            SdkLogger.warn("OrbitKit", ignored.getMessage());
        }
    }

    /**
     * FirebaseApp.initializeApp returns null when no default Firebase options can be loaded,
     * making this false; it also initializes the default app on first call and returns the
     * existing one afterwards.
     */
    public static boolean isFirebaseReady() {
        return FirebaseApp.initializeApp(SdkBootstrap.getApplication()) != null;
    }
}
