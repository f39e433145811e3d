package com.lorrador.app.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.lorrador.app.MainActivity;
import com.lorrador.app.R;
import com.lorrador.app.fragments.WebViewFragment;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Turns every incoming push into an in-app broadcast when the app is in the foreground, and into a
 * system notification otherwise.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM_SERVICE";
    private NotificationManager mNotificationManager;
    public final static int NOTIFICATION_ID = 2992;

    public FCMMessagingService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
        }

        // The data map is turned into a JSON string so the same text can travel as the "data"
        // extra and be parsed again for the title. An empty data map gives "{}".
        String jsonObjectString = (new JSONObject(remoteMessage.getData())).toString();
        sendNotification(jsonObjectString);
    }

    /**
     * Keeps the new token where WebViewFragment.getRegistrationId reads it for the cookies.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        WebViewFragment.getGcmPreferences(this).edit()
                .putString("gcm_reg__id", token)
                .putInt("app_ver", WebViewFragment.getAppVersion(this))
                .apply();
    }

    /**
     * With null content, the "data" extra and the parse are skipped, so the notification text
     * falls back to an empty string.
     */
    private void sendNotification(final String content) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent();
        notificationIntent.setPackage(getApplicationContext().getPackageName());
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top and hands it these extras
        // through onNewIntent instead of stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setClass(this, MainActivity.class);
        notificationIntent.putExtra("type", "open_url");
        JSONObject storyInfo = null;
        if (null != content) {
            notificationIntent.putExtra("data", content);

            try {
                storyInfo = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // remote event
        if (checkAppIsForeground(getApplicationContext().getPackageName())) {
            Intent broadcastIntent = new Intent();
            // The action is the package name plus ".open_url". A receiver must register for that
            // exact composed string. No notification is shown on this path.
            broadcastIntent.setAction(this.getPackageName().concat(".").concat("open_url"));
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.setPackage(getPackageName());
            broadcastIntent.putExtra("data", content);
            broadcastIntent.putExtra("type", "open_url");
            sendBroadcast(broadcastIntent);
        }
        // push notification
        else {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent and
            // overwrite its extras, so a tap opens the latest payload.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String message = null;
            try {
                // A payload without a "title" key makes getString throw, which leaves message
                // null.
                message = null != storyInfo ? storyInfo.getString("title") : "";

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Bitmap largeBitmap = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.mipmap.ic_launcher);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSound(uri)
                    .setSmallIcon(R.drawable.ic_stat_icon_android_notification512)
                    .setAutoCancel(true)
                    .setLargeIcon(largeBitmap);

            builder.setColor(this.getResources().getColor(R.color.stat_notification_icon_color));

            builder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setContentIntent(contentIntent);

            Notification notification = builder.build();

            // The fixed NOTIFICATION_ID replaces the previous notification instead of adding
            // another each time.
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }

    }

    /**
     * True only when a process whose name equals the package name reports IMPORTANCE_FOREGROUND.
     * Processes under other names, such as ones with a ":suffix", are not counted.
     */
    private boolean checkAppIsForeground(String packageName) {
        boolean isForeground = false;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proc : procList) {
            String pname = proc.processName;
            int importance = proc.importance;
            if (pname.equals(packageName)) {
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    isForeground = true;
            }
        }
        return isForeground;
    }

}
