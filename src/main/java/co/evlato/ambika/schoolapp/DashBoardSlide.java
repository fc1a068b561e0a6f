/*
 * Shows the parent name from the starting intent as the toolbar title and waits for one of two
 * buttons. Both buttons need a child's name typed in. One opens the bus tracking map with the
 * typed unit number and the call number this screen was started with; the other opens the route
 * screen. They share one click handler and differ only in the intent it builds.
 */
package co.evlato.ambika.schoolapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

/** The dashboard: opens bus tracking and route details for a child. */
public class DashBoardSlide extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText childName;
    EditText unitNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_slide);

        toolbar = findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getIntent().getStringExtra("parentname"));

        childName = findViewById(R.id.childName);
        unitNumber = findViewById(R.id.unitNumber);
        findViewById(R.id.buttonTrackBus).setOnClickListener(this);
        findViewById(R.id.buttonRouteDetails).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = childName.getText().toString().trim();
        // trim makes a name of only spaces count as empty, so the alert shows and nothing starts.
        if (name.isEmpty()) {
            new DisplayAlert().displayAlert(DashBoardSlide.this, "Please enter the child's name.");
            return;
        }
        // The route screen is the default, so any click other than buttonTrackBus opens it.
        Intent intent = new Intent(DashBoardSlide.this, RouteSettingsAddNew.class);
        if (v.getId() == R.id.buttonTrackBus) {
            // sosCall forwards the callno extra this screen was started with; it is null if that
            // extra was never given.
            intent = new Intent(DashBoardSlide.this, MapsActivity.class)
                    .putExtra("unitNumber", unitNumber.getText().toString().trim())
                    .putExtra("sosCall", getIntent().getStringExtra("callno"));
        }
        // Name is put last so that both targets get it.
        startActivity(intent.putExtra("Name", name));
    }
}
