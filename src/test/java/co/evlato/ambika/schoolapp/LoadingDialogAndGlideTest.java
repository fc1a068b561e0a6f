/*
 * Checks two pieces of app setup. ShowProgressDialog's loading dialog must ignore Back and keep an
 * animated image until dismissProgressDialog. Glide's generated GlideApp must give the same Glide
 * singleton and log that it loaded MyGlideModule.
 */
package co.evlato.ambika.schoolapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogAndGlideTest {

    @Test
    public void loadingDialogSpinsUntilDismissed() {
        ShowProgressDialog progress = new ShowProgressDialog();
        progress.displayProgressDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back is pressed before the checks, so isShowing afterwards proves Back can't cancel the
        // dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.dialog_box_imageview_loading).getAnimation());
        progress.dismissProgressDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void glideLoadsTheAppsModule() {
        // Enabling debug logs before Glide is first used below makes the first Glide log line the
        // one that names the module.
        ShadowLog.setLoggable("Glide", Log.DEBUG);
        Context context = RuntimeEnvironment.getApplication();
        assertSame(Glide.get(context), GlideApp.get(context));
        assertTrue(ShadowLog.getLogsForTag("Glide").get(0).msg.endsWith("AppGlideModule from annotation: " + MyGlideModule.class.getName()));
    }
}
