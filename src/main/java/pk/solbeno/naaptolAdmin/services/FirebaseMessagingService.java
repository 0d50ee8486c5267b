/*
 * Turns incoming Firebase data messages into system notifications, but only while the "loggedin"
 * preference reads true; OrdersFragment sets it to false on an authentication failure.
 * onMessageReceived reads the title and body keys from the data map and passes them to
 * showNotification, which posts a notification that opens Splash in a fresh task when tapped.
 */
package pk.solbeno.naaptolAdmin.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONObject;

import pk.solbeno.naaptolAdmin.R;
import pk.solbeno.naaptolAdmin.activities.Splash;
import pk.solbeno.naaptolAdmin.utils.Sessions;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        boolean isLoggin = Boolean.parseBoolean(Sessions.getPref("loggedin", this));
        if(isLoggin) {
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            Log.e("RemoteNotification",jsonObject.toString());
            // Only the data payload is read, so notification-payload fields are ignored.
            String title = remoteMessage.getData().get("title");
            String msg = remoteMessage.getData().get("body");
            showNotification(title,msg);
        }
    }

    private void showNotification(String msgTitle, String msgBody) {
        Intent destination=new Intent(this,Splash.class);
        destination.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Random random=new Random();
        // A random number from 1 to 1000 serves as both the request code and the notification id,
        // so most messages get their own entry; a repeated number replaces the earlier one.
        int number=random.nextInt(1000)+1;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, number, destination, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(msgTitle)
                .setContentText(msgBody)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(number, builder.build());

    }
}
