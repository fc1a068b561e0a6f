/*
 * Shared test helpers. start launches the school server and stores the mobile and server address
 * the app reads. waitFor polls a condition while running work posted to the main thread. map
 * obtains a MapView's map once its callback has run.
 */
package co.evlato.ambika.schoolapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The school server stand-in (stubs/server) in-process, and the stored login of a mobile number pointing at it. */
class School {

    static HttpServer start(String mobile) throws Exception {
        // SchoolServer is in the default package, which code in a named package can't import, so
        // it is loaded by name. Port 0 leaves the choice of port to the system, and the real port
        // is read back from the address.
        HttpServer server = (HttpServer) Class.forName("SchoolServer").getMethod("start", int.class, String.class)
                .invoke(null, 0, "stubs/server/school.txt");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mobile", mobile)
                .putString("server_name", "127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds, while the app's background tasks go on. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks every 20 ms for at most ten seconds; idling first delivers results that
        // background threads posted to the main thread.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    static GoogleMap map(Activity activity) throws Exception {
        // A one-element array lets the callback store the map, since a lambda may only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null);
        return map[0];
    }
}
