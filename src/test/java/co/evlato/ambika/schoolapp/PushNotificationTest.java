/*
 * Tests push handling. MyFirebaseMessagingService must post one notification per message, with or
 * without a notification part, each opening NewPushNotification with the four data fields.
 * NewPushNotification must show the name and description in a dialog that ignores Back. When a new
 * notice arrives it must update that dialog in place, and it must finish only on OK.
 */
package co.evlato.ambika.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * An action string that, as the resolveActivity check below proves, the manifest maps to
     * NewPushNotification.
     */
    private static final String CLICK_ACTION = "co.evlato.ambika.schoolapp.NewPushNotification";

    /**
     * One intent serves both as a message's data part and as the notice screen's starting intent;
     * the date and vehicle number are fixed.
     */
    private static Intent notice(String name, String description) {
        return new Intent(CLICK_ACTION).putExtra("Name", name).putExtra("date", "2026-12-15")
                .putExtra("Vehicleno", "KA01AB1234").putExtra("description", description);
    }

    @Test
    public void messagesPostANotificationEachThatOpensTheNotice() {
        Bundle bundle = notice("Asha Rao", "Traffic on MG Road").getExtras();
        // These gcm.n keys give the message a notification part with a title, a body and a click
        // action; the second message has none.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Bus late");
        bundle.putString("gcm.n.body", "Bus 1 runs late");
        bundle.putString("gcm.n.click_action", CLICK_ACTION);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(bundle));
        // a push with its data part alone
        service.onMessageReceived(new RemoteMessage(notice("Ravi Rao", "Holiday").getExtras()));

        Context context = RuntimeEnvironment.getApplication();
        List<Notification> all = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, all.size());
        // The order of the posted list isn't relied on; the notification titled "Bus late" is
        // picked out.
        Notification posted = "Bus late".equals(all.get(0).extras.getString(Notification.EXTRA_TITLE)) ? all.get(0) : all.get(1);
        assertEquals("Bus 1 runs late", posted.extras.getString(Notification.EXTRA_TEXT));
        // Title and text come from the notification part, while the expanded style shows the
        // data's name and description.
        assertEquals("Asha Rao", posted.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("Traffic on MG Road", posted.extras.getString(Notification.EXTRA_BIG_TEXT));

        // The saved intent of the PendingIntent is what a tap would send: the click action plus
        // the four data fields.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(CLICK_ACTION, tap.getAction());
        for (String key : new String[]{"Name", "date", "Vehicleno", "description"}) {
            assertEquals(bundle.getString(key), tap.getStringExtra(key));
        }
        assertEquals(NewPushNotification.class.getName(), context.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        Notification dataOnly = all.get(all.get(0) == posted ? 1 : 0);
        // With no notification part, the data's name and description become the title and text.
        assertEquals("Ravi Rao", dataOnly.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Holiday", dataOnly.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CLICK_ACTION, shadowOf(dataOnly.contentIntent).getSavedIntent().getAction());
    }

    /**
     * Counts dialogs still on screen, so a notice that stacks a second dialog can be told from one
     * that updates the first.
     */
    private static int showing() {
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        return showing;
    }

    private static String shown(int id) {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void noticeShowsTheMessageUntilOk() {
        ActivityController<NewPushNotification> controller = Robolectric.buildActivity(NewPushNotification.class, notice("Asha Rao", "Traffic")).setup();
        assertEquals("Asha Rao", shown(R.id.titlenew));
        assertEquals("Traffic", shown(R.id.description));
        assertEquals(1, showing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back must not close the notice.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // newIntent delivers a second notice to the running activity: the texts change, still only
        // one dialog shows, and the activity keeps running.
        controller.newIntent(notice("Ravi Rao", "Holiday"));
        assertEquals("Ravi Rao", shown(R.id.titlenew));
        assertEquals("Holiday", shown(R.id.description));
        assertEquals(1, showing());
        assertFalse(controller.get().isFinishing());
        // Only OK finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOk).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
