/*
 * Launches the app as the home screen would and prints where it lands. The splash comes from the
 * package's launch intent, and the looper is idled every 100 ms until the splash starts its next
 * activity. That activity's visible texts are then printed, depth first.
 */
package co.evlato.ambika.schoolapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test (the normal run leaves it out): Robolectric is the phone. The
 * manifest's launcher activity starts as a tap on the icon starts it; the screen that the splash
 * opens is printed with its visible texts. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A package with no launcher activity gives a null intent here, and startActivity then
        // throws on getComponent.
        Activity splash = startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next;
        // Unlike waitFor, this loop has no deadline: it runs until the splash starts something.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        print(startActivity(next).getWindow().getDecorView());
    }

    private static Activity startActivity(Intent intent) throws Exception {
        System.out.println("Started: " + intent.getComponent().getShortClassName());
        // The intent is passed to the built activity so its extras arrive; asSubclass throws if
        // the named class isn't an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(View view) {
        // isShown is false if the view or any ancestor is hidden, so texts in hidden panels are
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, e.g. "  [Mobile]" for a field whose hint
            // is Mobile.
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
