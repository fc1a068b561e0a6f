package co.evlato.ambika.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private static final String CLICK_ACTION = "co.evlato.ambika.schoolapp.NewPushNotification";

    private static Intent notice(String name, String description) {
        return new Intent(CLICK_ACTION).putExtra("Name", name).putExtra("date", "2026-12-15")
                .putExtra("Vehicleno", "KA01AB1234").putExtra("description", description);
    }

    @Test
    public void messagePostsANotificationThatOpensTheNotice() {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Bus late");
        bundle.putString("gcm.n.body", "Bus 1 runs 10 minutes late");
        bundle.putString("gcm.n.click_action", CLICK_ACTION);
        bundle.putAll(notice("Asha Rao", "Traffic on MG Road").getExtras());
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("Bus late".equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                posted = notification;
            }
        }
        assertEquals("Bus 1 runs 10 minutes late", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Asha Rao", posted.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("Traffic on MG Road", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(CLICK_ACTION, tap.getAction());
        assertEquals("Asha Rao", tap.getStringExtra("Name"));
        assertEquals("2026-12-15", tap.getStringExtra("date"));
        assertEquals("KA01AB1234", tap.getStringExtra("Vehicleno"));
        assertEquals("Traffic on MG Road", tap.getStringExtra("description"));
        assertEquals(NewPushNotification.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    private static String shown(int id) {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void noticeShowsTheMessageUntilOk() {
        ActivityController<NewPushNotification> controller =
                Robolectric.buildActivity(NewPushNotification.class, notice("Asha Rao", "Traffic on MG Road")).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Asha Rao", shown(R.id.titlenew));
        assertEquals("Traffic on MG Road", shown(R.id.description));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        controller.newIntent(notice("Ravi Rao", "Holiday tomorrow"));
        assertEquals("Ravi Rao", shown(R.id.titlenew));
        assertEquals("Holiday tomorrow", shown(R.id.description));

        assertFalse(controller.get().isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
