/*
 * Runs MapsActivity against the in-process school server. It checks the bus marker, its info
 * window, the speed and stop texts, the trail after a refresh, the SOS dial, the no-network alert,
 * and that leaving the screen ends its polling timer. start redirects System.out into printed
 * before building the activity, because the activity prints an "app opened" line with the mobile
 * and child name; the no-network case checks that this line never appears.
 */
package co.evlato.ambika.schoolapp;

import static co.evlato.ambika.schoolapp.School.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private ActivityController<MapsActivity> start(String name, String unitNumber) {
        System.setOut(new PrintStream(printed, true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putExtra("Name", name).putExtra("unitNumber", unitNumber).putExtra("sosCall", "1800111");
        // setup takes the activity through create, start and resume, so its timer already exists
        // when this returns.
        return Robolectric.buildActivity(MapsActivity.class, intent).setup();
    }

    private MapsActivity open(String name, String unitNumber) {
        return start(name, unitNumber).get();
    }

    /**
     * java.util.Timer names its thread "Timer-" plus a counter by default, so timers are found by
     * name; a test compares the lists from before and after to single out the activity's own.
     */
    private static List<Thread> timers() {
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheBusItsStopsAndItsTrail() throws Exception {
        School.start("9876543210");
        MapsActivity activity = open("Asha Rao", "KA01AB1234");
        GoogleMap map = School.map(activity);
        // Waits until the server's reply is drawn: one marker, and the stop after next filled in.
        waitFor(() -> map.getMarkers().size() == 1 && text(activity.findViewById(R.id.nextnext)).equals("Indiranagar"));
        assertTrue(printed.toString().contains("app opened: 9876543210 Asha Rao"));
        assertEquals("Welcome,Asha Rao", activity.getSupportActionBar().getTitle());
        assertEquals(12.9716, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("MG Road*Bengaluru", map.getMarkers().get(0).getSnippet());
        // The map view's first child is the info window; its two texts are the snippet and the
        // report time with the vehicle status.
        ViewGroup info = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mapView)).getChildAt(0);
        assertEquals("MG Road*Bengaluru", text(info.getChildAt(0)));
        assertEquals("Report Time: 2026-12-15 07:30:00 Vehicle Status: Running", text(info.getChildAt(1)));
        assertEquals(" Speed: 32 km/h", text(activity.findViewById(R.id.speed)));
        assertEquals("Trinity Circle", text(activity.findViewById(R.id.current)));
        assertEquals("Ulsoor Lake", text(activity.findViewById(R.id.next)));

        // refresh asks for the position at once: the bus has moved, and the trail joins the last two points
        activity.findViewById(R.id.activity_map_button_refresh).performClick();
        // The bus moved from 12.9716 to 12.9730, and the polyline runs from the new point back to
        // the old one.
        waitFor(() -> map.getPolylines().size() == 1);
        Polyline trail = map.getPolylines().get(0);
        assertEquals(12.9730, trail.points.get(0).latitude, 1e-9);
        assertEquals(12.9716, trail.points.get(1).latitude, 1e-9);
        // The trail is drawn with a stroke pattern of two elements.
        assertEquals(2, trail.pattern.size());
        // There is still one marker: the old one is replaced, and its snippet names the new place.
        assertEquals(1, map.getMarkers().size());
        assertEquals("Trinity Circle*Bengaluru", map.getMarkers().get(0).getSnippet());
    }

    @Test
    public void placeholdersSosAndNoNetwork() throws Exception {
        School.start("9123456780");
        MapsActivity activity = open("Arjun Das", "KA01CD5678");
        // Waits until this mobile's screen hides hideLinear before pressing SOS.
        waitFor(() -> activity.findViewById(R.id.hideLinear).getVisibility() == View.GONE);
        activity.findViewById(R.id.sos).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the sosCall number; no call is placed.
        assertEquals("tel:1800111", dial.getDataString());

        printed.reset();
        shadowOf((ConnectivityManager) activity.getSystemService(MapsActivity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A second activity opened with no active network must show the alert and never reach the
        // server.
        open("Arjun Das", "KA01CD5678");
        assertEquals("Network connection unavailable! Please check your network connection...",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Gives any background work time to print before checking that none did.
        Thread.sleep(300);
        assertFalse(printed.toString().contains("app opened"));
    }

    @Test
    public void leavingTheScreenStopsItsPolling() throws Exception {
        School.start("9876543210");
        // Timers left by earlier activities in this JVM are subtracted, leaving exactly one new
        // timer for this activity.
        List<Thread> before = timers();
        ActivityController<MapsActivity> controller = start("Asha Rao", "KA01AB1234");
        List<Thread> polling = timers();
        polling.removeAll(before);
        assertEquals(1, polling.size());
        // Pausing through to destroy must cancel the timer, whose thread then ends; the join waits
        // up to two seconds for that.
        controller.pause().stop().destroy();
        polling.get(0).join(2000);
        assertFalse(polling.get(0).isAlive());
    }
}
