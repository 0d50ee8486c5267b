package pk.solbeno.naaptolAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import pk.solbeno.naaptolAdmin.activities.Splash;
import pk.solbeno.naaptolAdmin.services.FirebaseInstanceIDService;
import pk.solbeno.naaptolAdmin.services.FirebaseMessagingService;
import pk.solbeno.naaptolAdmin.utils.Sessions;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void tokenRefreshStoresTheInstanceToken() {
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        assertFalse(Sessions.getPref("token", app).isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Sessions.getPref("token", app));
    }

    @Test
    public void messagePostsANotificationThatOpensSplashOnlyWhenSignedIn() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "New order").putExtra("body", "Order 1001 placed");
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(notifications.getAllNotifications().isEmpty());

        Sessions.putPref("loggedin", "true", app);
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 2);

        assertEquals(1, notifications.getAllNotifications().size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("New order", shadowOf(posted).getContentTitle().toString());
        assertEquals("Order 1001 placed", shadowOf(posted).getContentText().toString());
        assertEquals(Splash.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
