package co.evlato.ambika.schoolapp;

import static co.evlato.ambika.schoolapp.FakeSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RouteSettingsAddNewTest {
    private static final String PICKUP = "\"routefirst\":\"R1\",\"locationidfirst\":\"101\",\"latitudefirst\":\"12.972\",\"longitudefirst\":\"77.595\"";
    private static final String DROP = "\"routeSecond\":\"R2\",\"locationidsecond\":\"201\",\"latitudesecond\":\"12.935\",\"longitudesecond\":\"77.624\"";
    private FakeSchool school;

    @Before
    public void setUp() throws Exception {
        school = new FakeSchool();
    }

    @After
    public void tearDown() {
        school.close();
    }

    private RouteSettingsAddNew open(String routePick, String locationPick, String routeDrop, String locationDrop, String status, String stops) {
        school.pages.put("json_code_route_view.php", "{\"RouteArray\":[{\"routePick\":\"" + routePick + "\",\"locationPick\":\"" + locationPick
                + "\",\"routeDrop\":\"" + routeDrop + "\",\"locationDrop\":\"" + locationDrop + "\",\"status\":\"" + status + "\"}]}");
        school.pages.put("getLocationIdFromPhp.php", "{\"LocationDetails\":[{" + stops + "}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteSettingsAddNew.class).putExtra("Name", "Asha Rao");
        return Robolectric.buildActivity(RouteSettingsAddNew.class, intent).setup().get();
    }

    private static GoogleMap mapWithMarkers(RouteSettingsAddNew activity, int count) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        waitFor(() -> activity.findViewById(R.id.mapView).getVisibility() == View.VISIBLE);
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == count);
        return map[0];
    }

    private static String texts(RouteSettingsAddNew activity) {
        String texts = "";
        for (int id : new int[]{R.id.routePick, R.id.locationPick, R.id.routeDrop, R.id.locationDrop}) {
            texts += ((TextView) activity.findViewById(id)).getText() + "|";
        }
        return texts;
    }

    @Test
    public void bothRoutesShowTheirTextsAndMarkers() throws Exception {
        RouteSettingsAddNew activity = open("R1", "Main Gate", "R2", "Park Street", "Both", PICKUP + "," + DROP);
        GoogleMap map = mapWithMarkers(activity, 2);
        assertEquals("R1|Main Gate|R2|Park Street|", texts(activity));
        assertTrue(school.requests.get(0).startsWith("POST json_code_route_view.php?mobile=9876543210&name=Asha Rao"));
        assertEquals("POST getLocationIdFromPhp.php?locationname1st=Main Gate&locationname2nd=Park Street&routenofirst=R1&routenosecond=R2",
                school.requests.get(1));
        Marker pickup = map.getMarkers().get(0);
        Marker drop = map.getMarkers().get(1);
        assertEquals("Pickup: Main Gate", pickup.getTitle());
        assertEquals(12.972, pickup.getPosition().latitude, 1e-9);
        assertEquals(R.mipmap.pickup, pickup.getIcon().getResourceId());
        assertEquals("Drop: Park Street", drop.getTitle());
        assertEquals(77.624, drop.getPosition().longitude, 1e-9);
        assertEquals(R.mipmap.drop, drop.getIcon().getResourceId());
        assertEquals(12.935, map.getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void pickupOnlyDropOnlyAndNoRoute() throws Exception {
        RouteSettingsAddNew activity = open("R1", "Main Gate", "", "", "Pickup", PICKUP);
        assertEquals("Pickup: Main Gate", mapWithMarkers(activity, 1).getMarkers().get(0).getTitle());
        assertEquals("R1|Main Gate|Drop Route is Not assigned|Drop Location Not assigned|", texts(activity));

        activity = open("", "", "R2", "Park Street", "Drop", DROP);
        assertEquals("Drop: Park Street", mapWithMarkers(activity, 1).getMarkers().get(0).getTitle());
        assertEquals("Pickup Route is Not assigned|Pickup Location Not assigned|R2|Park Street|", texts(activity));

        RouteSettingsAddNew noRoute = open("", "", "", "", "No Route", "");
        waitFor(() -> noRoute.findViewById(R.id.hidelinear).getVisibility() == View.GONE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(noRoute.isFinishing());
        dialog.findViewById(R.id.buttonOk).performClick();
        assertTrue(noRoute.isFinishing());
    }
}
