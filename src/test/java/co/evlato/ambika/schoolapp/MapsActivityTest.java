package co.evlato.ambika.schoolapp;

import static co.evlato.ambika.schoolapp.FakeSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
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
public class MapsActivityTest {
    private FakeSchool school;
    private final GoogleMap[] map = new GoogleMap[1];

    @Before
    public void setUp() throws Exception {
        school = new FakeSchool();
        school.pages.put("json_code_trac.php", position("12.9716", "77.5946", "MG Road", "07:30"));
        school.pages.put("json_code_next_name.php", nextStops("Trinity Circle", "Ulsoor Lake", "Indiranagar"));
    }

    @After
    public void tearDown() {
        school.close();
    }

    private static String position(String lat, String lng, String address, String time) {
        return "{\"status\":\"success\",\"vehicle\":{\"unitname\":\"Bus 1\",\"reporttime\":\"" + time + "\",\"vehstatus\":\"Running\","
                + "\"latitude\":\"" + lat + "\",\"longitude\":\"" + lng + "\",\"location\":\"" + address + "\",\"speed\":\"32\"}}";
    }

    private static String nextStops(String current, String next, String nextToNext) {
        return "{\"entry\":[{\"current\":\"" + current + "\",\"next\":\"" + next + "\",\"nextTonext\":\"" + nextToNext + "\"}]}";
    }

    private MapsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putExtra("Name", "Asha Rao").putExtra("unitNumber", "KA01AB1234").putExtra("sosCall", "1800111");
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        return activity;
    }

    private long asked(String what) {
        return school.requests.stream().filter(request -> request.contains(what)).count();
    }

    private static String text(MapsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBusItsStopsAndItsTrail() throws Exception {
        MapsActivity activity = open();
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 1 && !text(activity, R.id.nextnext).isEmpty());
        assertEquals("Welcome,Asha Rao", activity.getSupportActionBar().getTitle());
        assertTrue(school.requests.get(0).startsWith("GET json_code_trac.php?type=app_opened&mobileno=9876543210&name=Asha Rao"));
        assertEquals(1, asked("type=vehicleList"));

        Marker bus = map[0].getMarkers().get(0);
        assertEquals(12.9716, bus.getPosition().latitude, 1e-9);
        assertEquals(77.5946, bus.getPosition().longitude, 1e-9);
        assertEquals("MG Road", bus.getSnippet());
        ViewGroup info = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mapView)).getChildAt(0);
        assertEquals("MG Road", ((TextView) info.getChildAt(0)).getText().toString());
        assertEquals("Report Time: 07:30 Vehicle Status: Running", ((TextView) info.getChildAt(1)).getText().toString());
        assertEquals(" Speed: 32", text(activity, R.id.speed));
        assertEquals("Trinity Circle", text(activity, R.id.current));
        assertEquals("Ulsoor Lake", text(activity, R.id.next));
        assertEquals("Indiranagar", text(activity, R.id.nextnext));

        // the refresh button asks for the position at once; the trail joins the last two points
        school.pages.put("json_code_trac.php", position("12.9730", "77.6010", "Trinity Circle", "07:31"));
        activity.findViewById(R.id.activity_map_button_refresh).performClick();
        waitFor(() -> map[0].getPolylines().size() == 1);
        assertEquals(2, asked("type=vehicleList"));
        assertEquals(1, map[0].getMarkers().size());
        assertEquals("Trinity Circle", map[0].getMarkers().get(0).getSnippet());
        LatLng newest = map[0].getPolylines().get(0).getPoints().get(0);
        LatLng before = map[0].getPolylines().get(0).getPoints().get(1);
        assertEquals(12.9730, newest.latitude, 1e-9);
        assertEquals(12.9716, before.latitude, 1e-9);
        assertEquals(2, map[0].getPolylines().get(0).getPattern().size());
    }

    @Test
    public void branches() throws Exception {
        // the server's placeholder texts hide the next-stops panel
        school.pages.put("json_code_next_name.php", nextStops("Current Location", "Next Location", "Next Location"));
        MapsActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.hideLinear).getVisibility() == View.GONE);

        // SOS dials the school's number
        activity.findViewById(R.id.sos).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1800111", dial.getDataString());

        // with no network an alert says so and the server is asked nothing
        school.requests.clear();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Network connection unavailable! Please check your network connection...",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Thread.sleep(300);
        assertTrue(school.requests.isEmpty());
    }
}
