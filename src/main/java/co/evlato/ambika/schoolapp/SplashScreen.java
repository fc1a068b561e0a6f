/*
 * Shows a splash layout for about two seconds, timed on a background thread, then opens the next
 * screen based on a saved login flag. If the flag is false or missing, it opens MainActivity. If
 * it is true, it opens DashBoardSlide and passes the saved profile values as extras. Either way
 * the splash activity then finishes.
 */
package co.evlato.ambika.schoolapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class SplashScreen extends AppCompatActivity {

    protected boolean mbActive;
    protected static final int TIMER_RUNTIME = 2000;
    private SharedPreferences prefs;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA window surface once the window is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    Thread splashTread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash_screen);
            Thread splashThread = new Thread() {
                @Override
                public void run() {
                    int ms = 0;
                    mbActive = true;
                    // wait for TIMER_RUNTIME ms in 100 ms steps, then move on
                    try {
                        // With TIMER_RUNTIME at 2000, the loop sleeps 20 times before ms reaches
                        // the limit.
                        while (mbActive && ms < TIMER_RUNTIME) {
                            sleep(100);
                            if (mbActive) {
                                ms += 100;
                            }
                        }
                    } catch (InterruptedException e) {
                    } finally {
                        // Because this is in finally, navigation still happens if the sleep is
                        // interrupted. It runs on the splash thread, not the UI thread.
                        onContinue();
                    }
                }
            };
            splashThread.start();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void onContinue() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A missing key counts as false, so a fresh install goes to MainActivity.
        if(!prefs.getBoolean("LoginAppUser", false))
        {

            Intent intent1 = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent1);


        }
        else
        {
            Intent intent1 = new Intent(SplashScreen.this,DashBoardSlide.class);

            // Each extra falls back to its own key name when nothing is saved, so a missing
            // "mobile" value sends the text "mobile".
            intent1.putExtra("mobile", prefs.getString("mobile","mobile"));
            intent1.putExtra("parentname", prefs.getString("parentname","parentname"));
            intent1.putExtra("companyid", prefs.getString("companyid","companyid"));
            intent1.putExtra("callno", prefs.getString("callno","callno"));
            intent1.putExtra("server_name", prefs.getString("server_name","server_name"));

            startActivity(intent1);

        }
        // Removing the splash from the back stack means Back on the next screen does not return
        // here.
        finish();
    }
}
