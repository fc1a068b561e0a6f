/*
 * A click on the login screen reads five text fields and refuses to go on if any is blank.
 * Otherwise it stores them with the LoginAppUser flag in the default shared preferences, starts
 * DashBoardSlide with the same values as extras, and finishes. The splash and later screens read
 * the stored values back.
 */
package co.evlato.ambika.schoolapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

/** The login: stores what the splash reads and opens the dashboard. */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // The preference keys and DashBoardSlide's extras, in the order of the fields.
    private static final String[] KEYS = {"mobile", "parentname", "companyid", "callno", "server_name"};
    /**
     * Must match KEYS in length and order; the loop runs over KEYS.length, so a shorter array
     * throws.
     */
    private static final int[] FIELDS = {R.id.mobile, R.id.parentname, R.id.companyid, R.id.callno, R.id.server_name};

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Login");

        findViewById(R.id.buttonLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        Intent intent = new Intent(MainActivity.this, DashBoardSlide.class);
        for (int i = 0; i < KEYS.length; i++) {
            String value = ((EditText) findViewById(FIELDS[i])).getText().toString().trim();
            // Stops at the first blank field. For example, with only server_name empty, the four
            // values before it sit on the editor, but apply is never reached, so nothing is
            // stored.
            if (value.isEmpty()) {
                new DisplayAlert().displayAlert(MainActivity.this, "Please fill in every field.");
                return;
            }
            editor.putString(KEYS[i], value);
            intent.putExtra(KEYS[i], value);
        }
        editor.putBoolean("LoginAppUser", true).apply();
        startActivity(intent);
        // finish takes the login off the back stack, so Back from the dashboard doesn't return
        // here.
        finish();
    }
}
