/*
 * Tests RouteSettingsAddNew against the in-process school server in four cases: pickup and drop
 * both set, only one set, a stop without coordinates, and no route at all. open starts the screen
 * with a child's name and waits until the expected markers are drawn and the four route texts
 * match. shown joins those texts with "|" after each, so "R1|Main Gate|R2|Park Street|" reads
 * pickup route, pickup place, drop route, drop place.
 */
package co.evlato.ambika.schoolapp;

import static android.os.Looper.getMainLooper;
import static co.evlato.ambika.schoolapp.School.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RouteSettingsAddNewTest {

    private static RouteSettingsAddNew open(String name, int markers, String texts) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteSettingsAddNew.class).putExtra("Name", name);
        RouteSettingsAddNew activity = Robolectric.buildActivity(RouteSettingsAddNew.class, intent).setup().get();
        if (markers > 0) {
            // The map view must turn visible before School.map asks it for its map.
            waitFor(() -> activity.findViewById(R.id.mapView).getVisibility() == View.VISIBLE);
            GoogleMap map = School.map(activity);
            waitFor(() -> map.getMarkers().size() == markers);
        }
        // With markers at 0, only the texts are awaited and the map is never asked for.
        waitFor(() -> texts.equals(shown(activity)));
        return activity;
    }

    private static String shown(RouteSettingsAddNew activity) {
        String shown = "";
        for (int id : new int[]{R.id.routePick, R.id.locationPick, R.id.routeDrop, R.id.locationDrop}) {
            shown += ((TextView) activity.findViewById(id)).getText() + "|";
        }
        return shown;
    }

    @Test
    public void bothRoutesShowTheirTextsAndMarkers() throws Exception {
        School.start("9876543210");
        RouteSettingsAddNew activity = open("Asha Rao", 2, "R1|Main Gate|R2|Park Street|");
        GoogleMap map = School.map(activity);
        Marker pickup = map.getMarkers().get(0);
        Marker drop = map.getMarkers().get(1);
        assertEquals("Pickup: Main Gate", pickup.getTitle());
        assertEquals(12.9720, pickup.getPosition().latitude, 1e-9);
        assertEquals(R.mipmap.pickup, pickup.getIcon().resourceId);
        assertEquals("Drop: Park Street", drop.getTitle());
        assertEquals(77.6245, drop.getPosition().longitude, 1e-9);
        assertEquals(R.mipmap.drop, drop.getIcon().resourceId);
        // The camera is not left on the pickup marker (12.9720); its target latitude is 12.9352.
        assertEquals(12.9352, map.getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void pickupOnlyDropOnlyAndNoRoute() throws Exception {
        School.start("9876543210");
        RouteSettingsAddNew pickup = open("Ravi Rao", 1, "R1|Lake View|Drop Route is Not assigned|Drop Location Not assigned|");
        assertEquals("Pickup: Lake View", School.map(pickup).getMarkers().get(0).getTitle());

        // Changing the stored mobile changes the next answers. Kiran Das and Meena Das share this
        // mobile yet get different routes, so the child's name counts too.
        PreferenceManager.getDefaultSharedPreferences(pickup).edit().putString("mobile", "9123456780").commit();
        RouteSettingsAddNew drop = open("Arjun Das", 1, "Pickup Route is Not assigned|Pickup Location Not assigned|R2|Park Street|");
        assertEquals("Drop: Park Street", School.map(drop).getMarkers().get(0).getTitle());

        // the stop's coordinates don't come: its texts stay, with no map
        RouteSettingsAddNew unknownStop = open("Kiran Das", 0, "R3|Old Mill Road|Drop Route is Not assigned|Drop Location Not assigned|");
        // A map that should never appear has no condition to await, so the test sleeps, runs
        // pending main-thread work, then checks the map stayed hidden.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, unknownStop.findViewById(R.id.mapView).getVisibility());

        RouteSettingsAddNew noRoute = open("Meena Das", 0, "||||");
        // With no route, hidelinear hides and an alert shows; OK on that alert must finish the
        // screen.
        waitFor(() -> noRoute.findViewById(R.id.hidelinear).getVisibility() == View.GONE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonOk).performClick();
        assertTrue(noRoute.isFinishing());
    }
}
