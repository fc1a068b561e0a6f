/*
 * Tests the path from splash to login to dashboard. KEYS, FIELDS and VALUES run parallel to
 * MainActivity's arrays, so VALUES[i] is typed into FIELDS[i] and expected, under KEYS[i], both in
 * preferences and as an extra. The splash is checked before and after a stored login. The login is
 * checked with one blank field and then with all five filled. The dashboard is checked with an
 * empty and then a filled child name.
 */
package co.evlato.ambika.schoolapp;

import static co.evlato.ambika.schoolapp.School.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginAndDashboardTest {
    private static final String[] KEYS = {"mobile", "parentname", "companyid", "callno", "server_name"};
    private static final int[] FIELDS = {R.id.mobile, R.id.parentname, R.id.companyid, R.id.callno, R.id.server_name};
    private static final String[] VALUES = {"9876543210", "Ravi", "7", "1800111", "127.0.0.1:8080"};
    /**
     * Robolectric gives each test a fresh application, so these preferences start empty in every
     * test.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Starts a new splash and polls, for up to waitFor's ten seconds, until it has started a
     * screen, then takes that intent off its queue.
     */
    private static Intent afterSplash() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get());
        waitFor(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity();
    }

    /**
     * A dashboard intent must carry all five values under their preference keys; this is how both
     * the login and the splash hand them over.
     */
    private static void assertOpensDashboard(Intent intent) {
        assertEquals(DashBoardSlide.class.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(VALUES[i], intent.getStringExtra(KEYS[i]));
        }
    }

    @Test
    public void splashOpensTheLoginThenTheDashboardOnceLoggedIn() throws Exception {
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
        // Stores exactly what a successful login stores, flag included; the next splash then skips
        // the login.
        SharedPreferences.Editor editor = prefs.edit().putBoolean("LoginAppUser", true);
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], VALUES[i]);
        }
        // commit writes before returning, so the splash built next reads the new values.
        editor.commit();
        assertOpensDashboard(afterSplash());
    }

    @Test
    public void loginStoresTheFiveValuesButNotWithAnEmptyField() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Leaves server_name, the last field, empty, so this click must be refused.
        for (int i = 0; i < FIELDS.length - 1; i++) {
            ((EditText) login.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        login.findViewById(R.id.buttonLogin).performClick();
        // Not even the four filled values are stored, since the editor is applied only after every
        // field passes.
        assertTrue(prefs.getAll().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.server_name)).setText(VALUES[4]);
        // Filling the last field makes the same click succeed.
        login.findViewById(R.id.buttonLogin).performClick();
        assertTrue(prefs.getBoolean("LoginAppUser", false));
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(VALUES[i], prefs.getString(KEYS[i], null));
        }
        assertOpensDashboard(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
    }

    @Test
    public void dashboardOpensTrackingAndRouteForAChild() {
        // Started directly with only the extras the dashboard reads itself: parentname for the
        // title and callno for SOS.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardSlide.class).putExtra("parentname", "Ravi").putExtra("callno", "1800111");
        DashBoardSlide dashboard = Robolectric.buildActivity(DashBoardSlide.class, intent).setup().get();
        assertEquals("Ravi", dashboard.getSupportActionBar().getTitle());
        dashboard.findViewById(R.id.buttonTrackBus).performClick();
        // With no child name, neither screen starts.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        ((EditText) dashboard.findViewById(R.id.childName)).setText("Asha Rao");
        ((EditText) dashboard.findViewById(R.id.unitNumber)).setText("KA01AB1234");
        dashboard.findViewById(R.id.buttonTrackBus).performClick();
        Intent maps = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        assertEquals("Asha Rao", maps.getStringExtra("Name"));
        assertEquals("KA01AB1234", maps.getStringExtra("unitNumber"));
        // sosCall comes from the dashboard's own callno extra, not from a field.
        assertEquals("1800111", maps.getStringExtra("sosCall"));
        dashboard.findViewById(R.id.buttonRouteDetails).performClick();
        Intent route = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RouteSettingsAddNew.class.getName(), route.getComponent().getClassName());
        assertEquals("Asha Rao", route.getStringExtra("Name"));
    }
}
