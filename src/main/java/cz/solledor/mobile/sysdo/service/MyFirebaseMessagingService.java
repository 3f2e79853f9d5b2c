package cz.solledor.mobile.sysdo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.AdministrationActivity;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESLoginUtil;
import cz.solledor.mobile.sysdo.util.ESRequest;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private static final String CHANNEL_ID = "";
    private static final int NOTIFICATION_ID = 1;
    private static final int OS_ID_UNKNOWN = 0;
    private static final int OS_ID_ANDROID = 1;
    private static final int OS_ID_IOS = 2;
    private static final int APP_BRAND_ID_UNKWOWN = 0;
    private static final int APP_BRAND_ID_SYSDO = 1;
    private static final int APP_BRAND_ID_BEZVA_DOCHAZKA = 2;
    private static final String TYPE_REQUEST = "1";
    private static final String TYPE_ERROR = "2";
    private static final String TYPE_PLAN = "3";
    private static final String TYPE_NEW_REQUEST = "4";
    private static final String TYPE_READER_ERROR = "5";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Messages are dropped entirely while no user API key is stored; neither the data payload
        // nor the notification part is acted on.
        if (ESLoginUtil.isUserLogin()) {
            // Check if message contains a data payload.
            Map<String, String> data = remoteMessage.getData();
            // Only the data payload produces a notification; a message with just a notification
            // part is logged and nothing is shown.
            if (data.size() > 0) {
                Log.e(TAG, "Message data payload: " + remoteMessage.getData());
                sendNotification(remoteMessage.getData());
            }

            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                Log.e(TAG, "Message Notification Body: " + notification.getBody());
            }
        }
    }

    /**
     * There are two scenarios when onNewToken is called:
     * 1) When a new token is generated on initial app startup
     * 2) Whenever an existing token is changed
     * Under #2, there are three scenarios when the existing token is changed:
     * A) App is restored to a new device
     * B) User uninstalls/reinstalls the app
     * C) User clears app data
     */
    @Override public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token: " + token);

        sendTokenToServer(token, getApplicationContext());
    }

    /**
     * Send the new token to the portal together with the previously stored one.
     * Nothing is sent while no previous token is stored.
     *
     * @param token The new token.
     */
    public static void sendTokenToServer(String token, Context context) {
        // registration into portal
        String oldToken = getActualRegistrationToken();
        // The request is built before the check below, so a connection is opened even when nothing
        // is posted; all callbacks ignore the outcome.
        ESRequest request = new ESRequest("/mobile/newNotificationHash", true) {

            @Override
            public void onResponseSuccess(String result) {

            }

            @Override
            public void onResponseFailed(String result) {

            }

            @Override
            public void onResponseProblem(String result, int code) {

            }

            @Override
            public void onError() {

            }
        };
        // The first token is only stored here; LoginFragment sends it after login. A later new token
        // is sent with the stored one as the old token.
        if (oldToken.isEmpty()) ESConfiguration.set(ESConfiguration.FIREBASE_TOKEN, token);
        if (oldToken != null && !oldToken.isEmpty()) {
            String appBrand = String.valueOf(APP_BRAND_ID_SYSDO);
            // getLoginParams logs the user out and returns an empty map when no API key is stored;
            // the request is still posted with only the token fields.
            HashMap<String, String> params = ESLoginUtil.getLoginParams();
            params.put("nb", appBrand);
            params.put("nc", token);
            params.put("nd", oldToken);
            params.put("ne", String.valueOf(OS_ID_ANDROID));
            request.post(params);
            // The new token is stored right after the post is started, without waiting for the
            // server to accept it.
            ESConfiguration.set(ESConfiguration.FIREBASE_TOKEN, token);
        }
    }

    public static String getActualRegistrationToken() {
        // Returns an empty string, not null, when no token has been stored.
        return ESConfiguration.getString(ESConfiguration.FIREBASE_TOKEN, "");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data FCM message body received.
     */
    private void sendNotification(Map<String, String> data) {
        // Notification
        String description = data.get("__description");
        String title = data.get("__msg");
        String countString = data.get("__count");
        int count;
        if (countString == null) {
            count = 0;
        } else {
            // A non-numeric "__count" throws NumberFormatException and no notification is shown.
            count = Integer.parseInt(countString);
        }
        String type = data.get("type");

        Intent intent = AdministrationActivity.newIntent(getApplicationContext(), AdministrationActivity.FRAGMENT_NOTIFICATIONS);
        PendingIntent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // From Android S a PendingIntent must declare mutability; FLAG_CANCEL_CURRENT replaces
            // any earlier intent with request code -1.
            pendingIntent = PendingIntent.getActivity(this, -1, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, -1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        String channelId = CHANNEL_ID;
        long timeStamp = System.currentTimeMillis();
        // Seconds since epoch as the ID, so each message gets its own notification, except two
        // within the same second, where the later replaces the earlier.
        int notificationID = (int) (timeStamp / 1000);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(title)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setNumber(count)
                .setWhen(timeStamp);

        // important info
        if (description != null) {
            // The description, when present, replaces the title as the body text.
            notificationBuilder.setContentText(description);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name) + " channel";
            String channeldescription = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel that already exists is a no-op for its name and importance, so
            // repeating this on every message is harmless.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channeldescription);
            notificationManager.createNotificationChannel(mChannel);
        }

        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationID, notification);
    }
}
