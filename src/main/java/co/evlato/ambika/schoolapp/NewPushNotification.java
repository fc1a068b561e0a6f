/*
 * Shows a notification's name and description, passed as intent extras, in a non-cancelable dialog
 * over the activity layout; pressing OK closes the activity. Launch and later intents share one
 * path: the extras are read into fields, then the dialog is rebuilt from them, replacing any
 * dialog already shown.
 */
package co.evlato.ambika.schoolapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class NewPushNotification extends AppCompatActivity {
	private static final int ALERT_DIALOG = 1;
	Toolbar toolbar;
	ProgressDialog loading;
	TextView vehiclno;
	TextView date;
	EditText remarks;
	TextView description;
	EditText closedBy;
	String NameString;
	String VehicleString;
	String dateString;
	String descriptionString;
	AlertDialog alertDialog;
	String Name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_new_push_notification);
			Bundle bundle = getIntent().getExtras();
			// If the launch intent has no extras, bundle is null and this throws; the catch only
			// logs it, leaving the layout without a dialog.
			NameString = bundle.getString("Name");
			dateString = bundle.getString("date");
			VehicleString = bundle.getString("Vehicleno");
			descriptionString = bundle.getString("description");
			showCustomDialog();
			// Re-reads the same extras and rebuilds layout and dialog; showCustomDialog dismisses
			// the first dialog, so one stays shown.
			onNewIntent(getIntent());

		} catch (Exception ae) {
			ae.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers an onCreate that failed before any dialog was built.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// An intent without extras leaves the fields and current dialog unchanged.
		if (extras != null) {
			setContentView(R.layout.activity_new_push_notification);

			NameString = extras.getString("Name");
			dateString = extras.getString("date");
			VehicleString = extras.getString("Vehicleno");
			descriptionString = extras.getString("description");
			showCustomDialog();

		}

	}

	private void showCustomDialog() {
		ViewGroup viewGroup = findViewById(android.R.id.content);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_notification, viewGroup, false);
		TextView titleText = dialogView.findViewById(R.id.titlenew);
		TextView description = dialogView.findViewById(R.id.description);

		Button okButton = dialogView.findViewById(R.id.buttonOk);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Text comes from the fields, so they must be set before this runs.
		titleText.setText(NameString);
		description.setText(descriptionString);
		builder.setView(dialogView);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Kept so onDestroy can dismiss it and avoid leaking the window; a new one replaces the last
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertDialog = builder.create();
		// Back presses and outside taps cannot close it; only OK ends the activity.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
}
