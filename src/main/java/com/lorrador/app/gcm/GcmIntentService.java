package com.lorrador.app.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Produces the same foreground broadcast or notification as FCMMessagingService. It shares that
 * class's NOTIFICATION_ID, so a notification from either one replaces the other's.
 */
public class GcmIntentService extends IntentService {

    public static final String TAG = "GCM";
    NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager;
    public final static int NOTIFICATION_ID = 2992;

    public GcmIntentService(){
        // The string names the worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendNotification(intent.getExtras().getString("data"));
    }

    /**
     * content is raw JSON text. It goes unparsed into the "data" extra and is parsed here only to
     * read "title".
     */
    private void sendNotification(final String content) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent();
        notificationIntent.setPackage(getApplicationContext().getPackageName());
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
            // This is the same "<package>.open_url" action that FCMMessagingService builds, so one
            // receiver gets both broadcasts.
            broadcastIntent.setAction(this.getPackageName().concat(".").concat("open_url"));
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.setPackage(getPackageName());
            broadcastIntent.putExtra("data", content);
            broadcastIntent.putExtra("type", "open_url");
            sendBroadcast(broadcastIntent);
        }
        // push notification
        else {
            // Request code 0 with FLAG_UPDATE_CURRENT means one shared PendingIntent whose extras
            // each new push overwrites.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String message = null;
            try {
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

            // The title is always the app name. The payload's "title" becomes the body text, which
            // stays null when the key is missing.
            builder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setContentIntent(contentIntent);

            Notification notification = builder.build();

            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }

    }

    /**
     * Counts only the process named exactly like the package, and only when its importance is
     * IMPORTANCE_FOREGROUND.
     */
    private boolean checkAppIsForeground(String packageName) {
        boolean isForeground = false;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo proc: procList) {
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
