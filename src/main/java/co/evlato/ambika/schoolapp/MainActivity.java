package co.evlato.ambika.schoolapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/** The login: stores what the splash reads and opens the dashboard. */
public class MainActivity extends AppCompatActivity {

    // The preference keys and DashBoardSlide's extras, in the order of the fields.
    private static final String[] KEYS = {"mobile", "parentname", "companyid", "callno", "server_name"};

    Toolbar toolbar;
    EditText[] fields;
    Button loginBtn;
    SharedPreferences prefs;

    private DisplayAlert mDisplay = new DisplayAlert();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Login");

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        fields = new EditText[]{(EditText) findViewById(R.id.mobile), (EditText) findViewById(R.id.parentname),
                (EditText) findViewById(R.id.companyid), (EditText) findViewById(R.id.callno),
                (EditText) findViewById(R.id.server_name)};
        loginBtn = (Button) findViewById(R.id.buttonLogin);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        SharedPreferences.Editor editor = prefs.edit();
        Intent intent = new Intent(MainActivity.this, DashBoardSlide.class);
        for (int i = 0; i < KEYS.length; i++) {
            String value = fields[i].getText().toString().trim();
            if (value.isEmpty()) {
                mDisplay.displayAlert(MainActivity.this, "Please fill in every field.");
                return;
            }
            editor.putString(KEYS[i], value);
            intent.putExtra(KEYS[i], value);
        }
        editor.putBoolean("LoginAppUser", true);
        editor.apply();

        startActivity(intent);
        finish();
    }
}
