package co.evlato.ambika.schoolapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/** The dashboard: opens bus tracking and route details for a child. */
public class DashBoardSlide extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText childName;
    EditText unitNumber;
    Button trackBusBtn;
    Button routeDetailsBtn;
    String sosString;

    private DisplayAlert mDisplay = new DisplayAlert();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_slide);

        Bundle extras = getIntent().getExtras();
        sosString = extras.getString("callno");

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(extras.getString("parentname"));

        childName = (EditText) findViewById(R.id.childName);
        unitNumber = (EditText) findViewById(R.id.unitNumber);
        trackBusBtn = (Button) findViewById(R.id.buttonTrackBus);
        routeDetailsBtn = (Button) findViewById(R.id.buttonRouteDetails);

        trackBusBtn.setOnClickListener(this);
        routeDetailsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = childName.getText().toString().trim();
        if (name.isEmpty()) {
            mDisplay.displayAlert(DashBoardSlide.this, "Please enter the child's name.");
            return;
        }
        Intent intent;
        if (v.getId() == R.id.buttonTrackBus) {
            intent = new Intent(DashBoardSlide.this, MapsActivity.class);
            intent.putExtra("unitNumber", unitNumber.getText().toString().trim());
            intent.putExtra("sosCall", sosString);
        } else {
            intent = new Intent(DashBoardSlide.this, RouteSettingsAddNew.class);
        }
        intent.putExtra("Name", name);
        startActivity(intent);
    }
}
