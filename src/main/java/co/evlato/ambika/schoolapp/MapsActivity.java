/*
 * Shows a tracked vehicle's position on a map for one student, refreshing it every 20 seconds and
 * listing its current and upcoming stops. onCreate reads the student, unit and SOS number from the
 * intent extras and the server name and mobile number from shared preferences. It then sends an
 * app-opened request with UpdateLog and starts a timer whose ticks run GetLocation and GetName on
 * the main thread. GetLocation stores coordinates, address, speed and status in fields; its first
 * result asks for the map, whose onMapReady places the marker, and every later result moves the
 * marker and extends a dotted trail. GetName fills the three stop labels from a separate request.
 */
package co.evlato.ambika.schoolapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {


    /**
     * True until the first GetLocation result arrives; that result only requests the map through
     * getMapAsync, and every later result draws on mGoogleMap directly.
     */
    private boolean isFirstTime = true;
    /**
     * The single vehicle marker; each update removes it before adding the new one, so only one
     * marker is on the map at a time.
     */
    private Marker marker = null;

    /**
     * Stop-list address, rebuilt by each timer tick just before GetName runs and read by GetName's
     * background thread.
     */
    String url;
    String urlAmbika;
    String urlAmbika1;
    String unitNumberString;
    String userNameString;
    String mobileString;
    String sosString;
    String server_name;
    String studentName;
    Toolbar toolbar;

    //this is the JSON Data
    String jsonString;
    /**
     * Stop names from the last parsed GetName response; they stay null until one parses, which
     * onPostExecute checks before touching the views.
     */
    String jsonCurrentText;
    String jsonNextText;
    String jsonNextToNextText;
    TextView current;
    TextView next;
    TextView nextnext;
    TextView speedText;
    LinearLayout hideLinear;
    LinearLayout hidecurrent;
    LinearLayout hidenext;
    LinearLayout hidenextnext;
    ImageView sosBtn;
    /**
     * Filled only by GetLocation on a successful response and read when an info window is drawn,
     * so a window shows the newest values, not those current when the marker was added.
     */
    private String speed;
    private String vehstatus;
    private String reportTime;

    SharedPreferences prefs;

    MapView mapView;
    FloatingActionButton mButtonRefresh;

    private GoogleMap mGoogleMap;
    /**
     * Every position shown, in arrival order, starting with the one from onMapReady; each update
     * joins only the last two entries.
     */
    private ArrayList<LatLng> mPoints;

    /**
     * Coordinates and address are kept as the server's strings and parsed with Double.parseDouble
     * when used; UpdateLog and GetLocation both write them.
     */
    private String mAddress;
    private String mLong;
    private String mLat;
    private String mUnitName;
    private String mReportTime;
    private String mStatus;

    private JSONParserNew mJsonParser;
    private CheckNetworkConnection mCheck;
    private DisplayAlert mDisplay;

    private boolean isSuccess;
    /**
     * Drives the polling; cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_maps);

            // Expects Name, unitNumber and sosCall extras; with no extras at all, the
            // NullPointerException at the first read goes to the outer catch, and the toolbar,
            // listeners and polling are never set up.
            Bundle extras = getIntent().getExtras();

            // Must run first: it creates mCheck, mDisplay, mJsonParser, mapView and mPoints, all
            // used below.
            initializeViews();

            // MapView needs onCreate forwarded before it can load a map; the lifecycle overrides
            // further down forward the rest.
            mapView.onCreate(savedInstanceState);

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Each default is the key name itself, so a missing preference puts that literal word
            // into the request URLs.
            userNameString = prefs.getString("parentname", "parentname");
            mobileString = prefs.getString("mobile", "mobile");
            server_name = prefs.getString("server_name", "server_name");

            studentName = extras.getString("Name");
            unitNumberString = extras.getString("unitNumber");
            sosString = extras.getString("sosCall");

            toolbar = findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle("Welcome," + studentName);

            current = findViewById(R.id.current);
            next = findViewById(R.id.next);
            nextnext = findViewById(R.id.nextnext);
            hideLinear = findViewById(R.id.hideLinear);
            hidecurrent = findViewById(R.id.hidecurrent);
            hidenext = findViewById(R.id.hidenext);
            hidenextnext = findViewById(R.id.hidenextnext);
            speedText = findViewById(R.id.speed);

            sosBtn = findViewById(R.id.sos);

            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is involved.
            sosBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + sosString));
                    startActivity(intent);

                }
            });

            Log.d("url", "http://" + server_name + "/school/json_code_next_name.php?unit_number="
                    + unitNumberString + "&name=" + studentName + "&mobile=" + mobileString);

            mButtonRefresh.setOnClickListener(this);

            // Without a network at start only the alert shows and polling never begins; the
            // refresh button checks again on each press.
            if (mCheck.isNetworkAvailable(MapsActivity.this)) {

                // execute() uses AsyncTask's serial executor, so this request finishes its
                // background work before the first timer-posted GetLocation starts.
                new UpdateLog().execute();

                setRepeatingAsyncTask();

            } else {

                mDisplay.displayAlert(MapsActivity.this, "Network connection unavailable! Please check your network connection...");

            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Creates the helpers and looks up the map view and refresh button; MapsInitializer.initialize
     * readies the Maps classes such as BitmapDescriptorFactory before markers are built from
     * resources.
     */
    private void initializeViews() {

        mDisplay = new DisplayAlert();
        mCheck = new CheckNetworkConnection();
        mJsonParser = new JSONParserNew();

        MapsInitializer.initialize(MapsActivity.this);

        mapView = findViewById(R.id.mapView);

        mButtonRefresh = findViewById(R.id.activity_map_button_refresh);

        mPoints = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is registered with this listener; a press runs one extra
        // GetLocation outside the timer, which also adds a point to the trail.
        if (v.getId() == R.id.activity_map_button_refresh) {

            if (mCheck.isNetworkAvailable(MapsActivity.this)) {

                new GetLocation().execute();

            } else {

                mDisplay.displayAlert(MapsActivity.this, "Network connection unavailable! Please check your network conncetion...");
            }

        }
    }

    /**
     * Runs once the map requested after the first GetLocation result is ready, so mLat and mLong
     * hold the latest values from UpdateLog or GetLocation. If either is null or not a number,
     * parseDouble throws into the catch and no marker appears until the next update; mGoogleMap is
     * set before the try, so later updates can still draw.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapView.invalidate();
        mGoogleMap = googleMap;
        try {
            LatLng coordinate = new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong));

            // This first point starts the trail; the next update's point is joined to it.
            mPoints.add(coordinate);

            if (marker != null) {

                marker.remove();

            }

            marker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(coordinate)
                    .snippet(mAddress)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.schoolmark)));

            // getInfoWindow returns null, so the map keeps its default frame and only the contents
            // come from getInfoContents.
            mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoContents(Marker marker) {

                    LinearLayout info = new LinearLayout(MapsActivity.this);
                    info.setOrientation(LinearLayout.VERTICAL);

                    TextView title = new TextView(MapsActivity.this);
                    title.setTextColor(Color.GRAY);
                    title.setText(marker.getSnippet());

                    TextView snippet = new TextView(MapsActivity.this);
                    snippet.setTextColor(Color.GRAY);
                    snippet.setText("Report Time: " + reportTime + " Vehicle Status: " + vehstatus);

                    // Drawing the info window also refreshes the speed label outside the map, so
                    // that label changes whenever a window is rendered.
                    speedText.setText(" Speed: " + speed);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Margins are in pixels; the 10 separates the address line from the report
                    // line.
                    layoutParams.setMargins(0, 10, 0, 0);

                    snippet.setLayoutParams(layoutParams);


                    info.addView(title);
                    info.addView(snippet);

                    return info;

                }

                @Override
                public View getInfoWindow(Marker arg0) {

                    return null;
                }

            });

            // Zoom level 15 centred on the vehicle; the info window opens only after the animation
            // finishes, and not if it is cancelled.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15), new GoogleMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    marker.showInfoWindow();
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * execute() must be called on the main thread, so each Timer tick posts to a Handler created
     * here, on the thread running onCreate, instead of starting tasks on the timer thread.
     */
    private void setRepeatingAsyncTask() {
        final Handler handler = new Handler();
        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            new GetLocation().execute();

                            // Uri.encode already turns spaces in the name and mobile into %20, so
                            // the replaceAll below only affects spaces in server_name and
                            // unitNumberString.
                            url = "http://" + server_name + "/school/json_code_next_name.php?unit_number="
                                    + unitNumberString + "&name=" + Uri.encode(studentName) + "&mobile=" + Uri.encode(mobileString);
                            url = url.replaceAll(" ", "%20");
                            Log.d("url", url);

                            // GetName reads url from the field, which is why it is assigned before
                            // this execute.
                            new GetName().execute();

                        } catch (Exception e) {
                            Log.d("error", e.toString());

                        }
                    }
                });
            }
        };

        // Delay 0 and period 20000 ms: the first tick is immediate and the rest come every 20
        // seconds until onDestroy cancels the timer.
        timer.schedule(task, 0, 20000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView requires its host to forward these lifecycle calls, in this same pairing with
        // the activity's own.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops further ticks once the activity is gone; runnables already posted to the handler
        // can still run.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
        Log.d("low", "memory");
    }

    /**
     * Sends the type=app_opened request; on a success status it also stores the vehicle fields,
     * which seed the first marker if GetLocation's first request does not succeed.
     */
    private class UpdateLog extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> params = new HashMap<>();

            urlAmbika1 = "http://" + server_name + "/school/json_code_trac.php?type=app_opened&mobileno=" + Uri.encode(mobileString)
                    + "&name=" + Uri.encode(studentName);

            Log.d("urlAmbika", urlAmbika1);

            urlAmbika1 = urlAmbika1.replaceAll(" ", "%20");

            JSONObject json = mJsonParser.makeHttpRequest(urlAmbika1, "GET", params);

            if (json != null) {

                try {

                    String status = json.getString("status");

                    // A non-success status, like a null response, leaves the earlier values in
                    // place.
                    if (status.equals("success")) {

                        isSuccess = true;

                        JSONObject vehicle = json.getJSONObject("vehicle");

                        mUnitName = vehicle.getString("unitname");
                        mReportTime = vehicle.getString("reporttime");
                        mStatus = vehicle.getString("vehstatus");
                        mLat = vehicle.getString("latitude");
                        mLong = vehicle.getString("longitude");
                        mAddress = vehicle.getString("location");

                    } else {

                        isSuccess = false;

                    }
                } catch (JSONException e) {
                    // A missing key stops reading at that key, so fields assigned before it in
                    // this block are already updated.
                    e.printStackTrace();

                }
            } else {

                isSuccess = false;

            }
            return null;
        }
    }

    /**
     * Fetches the current, next and following stop names with a POST to url and shows them in the
     * panel; runs on each timer tick alongside GetLocation.
     */
    class GetName extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // A new client per call; the finally block shuts its connection manager down
                // whether the read succeeds or fails.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Content-type", "application/json");
                Log.d("urlll", url);

                try {
                    // Implementing the HttpResponse
                    HttpResponse response = httpClient.execute(httpPost);

                    // Fetching the content
                    HttpEntity entity = response.getEntity();

                    // Building the content
                    InputStream is = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Reading Line By Line
                    while ((line = reader.readLine()) != null) {
                        // Line breaks are put back between lines; the JSON parser ignores them.
                        sb.append(line + "\n");
                    }
                    // Calling .toString() to make it into String
                    jsonString = sb.toString();

                    JSONObject jsonObject = new JSONObject(jsonString);
                    // This is our JSONArray containing the data
                    JSONArray entryArray = jsonObject.getJSONArray("entry");

                    readNextStops(entryArray);

                } catch (ClientProtocolException e) {
                    // Writing exception to log
                    e.printStackTrace();

                } catch (IOException e) {
                    // Writing exception to log
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Nothing to show until a response has been parsed
            if (jsonCurrentText == null || jsonNextText == null || jsonNextToNextText == null) {
                return;
            }
            // When all three names equal the server's placeholder texts, the whole panel is hidden
            // instead of showing them.
            if (jsonCurrentText.equals("Current Location") && jsonNextText.equals("Next Location") && jsonNextToNextText.equals("Next Location")) {
                hideLinear.setVisibility(View.GONE);
            } else {
                current.setText(jsonCurrentText);
                // ScrollingMovementMethod lets a long stop name scroll inside its TextView.
                current.setMovementMethod(new ScrollingMovementMethod());
                next.setText(jsonNextText);
                next.setMovementMethod(new ScrollingMovementMethod());
                nextnext.setText(jsonNextToNextText);
                nextnext.setMovementMethod(new ScrollingMovementMethod());
            }
        }

        /**
         * Every entry overwrites the three fields, so with entries whose current values are A then
         * B, the labels end up showing B's. A missing key throws on that entry and ends the loop,
         * so the fields can mix values from that entry and the one before.
         */
        protected void readNextStops(JSONArray entry) {
            String[] entryKeys = new String[]{"current", "next", "nextTonext"};
            try {
                // Loop through the array elements
                for (int i = 0; i < entry.length(); i++) {
                    JSONObject arrayJsonObject = entry.getJSONObject(i);
                    jsonCurrentText = arrayJsonObject.getString(entryKeys[0]);

                    jsonNextText = arrayJsonObject.getString(entryKeys[1]);

                    jsonNextToNextText = arrayJsonObject.getString(entryKeys[2]);

                }
            } catch (JSONException e) {
                // Log an error
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the vehicle's latest position and status with type=vehicleList and redraws the map
     * from the stored fields.
     */
    private class GetLocation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapsActivity.this);
            // Read fresh from preferences with a null default, unlike mobileString in onCreate.
            String mobile = prefs.getString("mobile", null);

            urlAmbika = "http://" + server_name + "/school/json_code_trac.php?type=vehicleList&mobileno=" + Uri.encode(mobile) + "&name=" + Uri.encode(studentName);

            urlAmbika = urlAmbika.replaceAll(" ", "%20");

            Log.d("urlAmbika1", urlAmbika);

            JSONObject json = mJsonParser.makeHttpRequest(urlAmbika, "GET", params);

            if (json != null) {

                try {

                    String status = json.getString("status");

                    // Only a success status updates the fields; otherwise the previous position is
                    // drawn again and the same point is appended to the trail once more.
                    if (status.equals("success")) {

                        JSONObject vehicle = json.getJSONObject("vehicle");

                        mLat = vehicle.getString("latitude");
                        mLong = vehicle.getString("longitude");
                        mAddress = vehicle.getString("location");
                        mUnitName = vehicle.getString("unitname");
                        vehstatus = vehicle.getString("vehstatus");
                        reportTime = vehicle.getString("reporttime");
                        speed = vehicle.getString("speed");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The first result only requests the map and onMapReady places the marker. isFirstTime
            // is cleared at once, so a later result can arrive before onMapReady has run;
            // mGoogleMap is then still null and the catch absorbs that update.
            if (isFirstTime) {
                mapView.getMapAsync(MapsActivity.this);
                isFirstTime = false;

            } else {

                try {

                    if (marker != null) {

                        marker.remove();

                    }

                    mPoints.add(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));

                    marker = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)))
                            .snippet(mAddress)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.schoolmark)));

                    mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        // Use default InfoWindow frame
                        @Override
                        public View getInfoWindow(Marker arg0) {

                            return null;
                        }

                        // Defines the contents of the InfoWindow
                        @Override
                        public View getInfoContents(Marker args) {

                            LinearLayout info = new LinearLayout(MapsActivity.this);
                            info.setOrientation(LinearLayout.VERTICAL);

                            TextView title = new TextView(MapsActivity.this);
                            title.setTextColor(Color.GRAY);
                            title.setText(args.getSnippet());

                            TextView snippet = new TextView(MapsActivity.this);
                            snippet.setTextColor(Color.GRAY);
                            snippet.setText("Report Time: " + reportTime + " Vehicle Status: " + vehstatus);

                            speedText.setText(" Speed: " + speed);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.setMargins(0, 10, 0, 0);

                            snippet.setLayoutParams(layoutParams);


                            snippet.setLayoutParams(layoutParams);

                            info.addView(title);
                            info.addView(snippet);

                            return info;
                        }

                    });

                    // Unlike onMapReady's animation, this jumps straight to the new position at
                    // zoom 15, so the info window can open right away.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)), 15.0f));

                    String addressHead;

                    if (mAddress.contains("*")) {

                        String[] split = mAddress.split("\\*");
                        addressHead = split[0];

                    }

                    // A 15-pixel gap followed by a dot repeats along the line, giving a dotted
                    // trail.
                    Dot myCap = new Dot();

                    List<PatternItem> pattern = Arrays.<PatternItem>asList(new Gap(15), myCap);

                    Log.d("checkin", String.valueOf(mPoints));

                    // Only the newest two points form each segment: after points P1, P2 and P3
                    // this update draws P2 to P3, and earlier segments stay on the map from
                    // previous updates.
                    if (mPoints.size() >= 2) {
                        mGoogleMap.addPolyline(new PolylineOptions()
                                .jointType(JointType.ROUND)
                                .add(mPoints.get(mPoints.size() - 1), mPoints.get(mPoints.size() - 2))
                                .width(20)
                                .color(Color.parseColor("#00B3FD"))).setPattern(pattern);
                    }


                    // Opening the window also refreshes the speed label through getInfoContents.
                    marker.showInfoWindow();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
