/*
 * Turns each Firebase Cloud Messaging message into a system notification whose tap opens an
 * activity carrying the message's Name, date, Vehicleno and description data as extras. Title and
 * body come from the notification part when present, otherwise from the data part. A static
 * counter gives each message its own notification id and PendingIntent request code, so successive
 * messages stack instead of replacing one another.
 */
package co.evlato.ambika.schoolapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static, so it is shared by all messages in the process and starts again at 0 when the
     * process restarts; ids can then repeat, and a new notification replaces an older one with the
     * same id.
     */
    private static int notificationCount = 0;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A push with only a data part has no notification part: its name and description head the
        // notification, and a tap opens the notice screen.
        RemoteMessage.Notification pushed = remoteMessage.getNotification();
        String notificationTitle = pushed != null ? pushed.getTitle() : remoteMessage.getData().get("Name");
        String notificationBody = pushed != null ? pushed.getBody() : remoteMessage.getData().get("description");
        // new Intent(String) treats this value as an action name, so a tap opens whichever
        // activity declares that action in its intent filter.
        String notificationJump = pushed != null ? pushed.getClickAction() : NewPushNotification.class.getName();
        Log.d("title", String.valueOf(notificationTitle));
        Log.d("message", String.valueOf(notificationBody));
        // Each extra stays null when its key is absent from the data.
        String name = null;
        if (remoteMessage.getData().containsKey("Name")) {
            name = remoteMessage.getData().get("Name");
        }
        String date = null;
        if (remoteMessage.getData().containsKey("date")) {
            date = remoteMessage.getData().get("date");
        }

        String vehicleNo = null;
        if (remoteMessage.getData().containsKey("Vehicleno")) {
            vehicleNo = remoteMessage.getData().get("Vehicleno");
        }

        String Description = null;
        if (remoteMessage.getData().containsKey("description")) {
            Description = remoteMessage.getData().get("description");
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; the builder below posts to "Default", and re-creating
        // an existing channel id keeps the channel already registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        Intent intent = new Intent(notificationJump);
        intent.putExtra("Name", name);
        intent.putExtra("date", date);
        intent.putExtra("Vehicleno", vehicleNo);
        intent.putExtra("description", Description);

        // If the target activity is already in the task, the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Using the counter as request code keeps each message's PendingIntent distinct; with a
        // shared code, FLAG_UPDATE_CURRENT would overwrite an earlier notification's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationCount, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher); // Set small icon for post Lollipop devices
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher); // Set small icon for pre Lollipop devices
        }

        notificationBuilder.setAutoCancel(true);

        notificationBuilder.setContentIntent(pendingIntent);

        // Notify using notification manager, under the id of the full notification below, which replaces it
        notificationManager.notify(notificationCount, notificationBuilder.build());


        Log.d("msg", "onMessageReceived: " + remoteMessage.getData().get("message"));
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Default")
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // The expanded view uses the data Name and description even when the collapsed text came
        // from a notification part.
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle(name);
        bigText.bigText(Description);

        notification.setStyle(bigText);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setSmallIcon(R.mipmap.ic_launcher); // Set small icon for post Lollipop devices
        } else {
            notification.setSmallIcon(R.mipmap.ic_launcher); // Set small icon for pre Lollipop devices
        }

        // Post-increment: both notify calls for this message use the same id, then the next
        // message gets the next one.
        notificationManager.notify(notificationCount++, notification.build());


    }

}
