package co.evlato.ambika.schoolapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShowProgressDialog progress = new ShowProgressDialog();
        progress.displayProgressDialog(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.dialog_box_imageview_loading).getAnimation());

        progress.dismissProgressDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void glideLoadsTheAppsModule() {
        ShadowLog.setLoggable("Glide", Log.DEBUG);
        assertSame(Glide.get(RuntimeEnvironment.getApplication()), GlideApp.get(RuntimeEnvironment.getApplication()));
        boolean discovered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Glide")) {
            discovered |= item.msg.contains("AppGlideModule from annotation: " + MyGlideModule.class.getName());
        }
        assertTrue(discovered);
    }
}
