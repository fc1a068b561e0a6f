/*
 * Shows which pickup and drop bus routes a student is assigned to, and marks those stops on a map.
 * On start it reads the server host and mobile number from default shared preferences and takes
 * the student name from the launching intent. It then fetches the route and stop names on a
 * background task. The status in that reply chooses what happens next: a pickup-only, drop-only or
 * both-stops task fetches coordinates, or a blocking dialog appears when there is no route. Every
 * task passes its results through the activity's fields instead of return values. That is why each
 * later stage is started from the previous stage's onPostExecute, once the names it needs have
 * been filled in.
 */
package co.evlato.ambika.schoolapp;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its screen is filled in two network stages: route names first, then stop coordinates. The map
 * stays hidden until the second stage has returned coordinates.
 */
public class RouteSettingsAddNew extends AppCompatActivity{
    Toolbar toolbar;
    /**
     * Default shared preferences, read only in onCreate for the mobile, companyid and server_name
     * keys.
     */
    SharedPreferences prefs;
    /**
     * Read by onPause and onDestroy, which dismiss it whenever it is non-null.
     */
    AlertDialog alertDialog;
    GoogleMap map;
    /**
     * Pickup and drop labels, filled in onPostExecute of the first stage once the status is known.
     */
    TextView routePickup,locationPickup,routeDrop,locationDrop;
    /**
     * Container for the route details, set to GONE when the status is "No Route".
     */
    LinearLayout hidelinear;
    /**
     * jsonString holds the raw body of whichever request finished last, since every task
     * overwrites it. statusString is the value from the first reply that picks the branch in
     * onPostExecute, and it stays null if that reply failed.
     */
    String TAG="hi",server_name,mobileString,url,StudentName,jsonString,companyid,statusString;
    /**
     * The "first" fields describe the pickup stop and the "second" fields the drop stop. The names
     * come from readRouteDetails and the ids and coordinates from the location tasks. Any field
     * left null because a request failed stops the map from being drawn.
     */
    String urlRoute, dropLocationName, routenamefirst, routenamesecond, latitudefirst, longitudefirst,
            latitudesecond, longitudesecond,pickupLocationName,routeidfirst, routeidsecond,locationidfirst, locationidsecond;
    /**
     * Stays null until a location task's onPostExecute looks it up, so the lifecycle methods
     * forward calls to it only after that.
     */
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup sits in one try, so any exception is only printed and the screen stays
        // as far as setup got.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_route_settings_add_new);
            // With no extras the student name is unknown, so nothing below runs and no request is
            // sent.
            Bundle bundle = getIntent().getExtras();
            /* Get data via the key */
            if (bundle != null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Each missing preference falls back to its own key name. For example, with no
                // server_name the URL host becomes "server_name".
                mobileString = prefs.getString("mobile", "mobile");
                companyid = prefs.getString("companyid", "companyid");
                server_name = prefs.getString("server_name", "server_name");
                StudentName = bundle.getString("Name");
                // Uri.encode escapes the mobile number and student name, turning a space into %20.
                // For example, the name "A B" is sent as "A%20B".
                url = "http://" + server_name + "/school/json_code_route_view.php?mobile=" + Uri.encode(mobileString) + "&name=" + Uri.encode(StudentName);
                // Turns any spaces left in the unencoded server_name part into %20.
                url = url.replaceAll(" ", "%20");

                // Initialises the maps library before any BitmapDescriptorFactory call in the
                // later tasks.
                MapsInitializer.initialize(this);

                /** ToolBar **/
                toolbar = findViewById(R.id.toolbar_for_Me);
                setSupportActionBar(toolbar);
                toolbar.setTitleTextColor(Color.WHITE);
                // Hides the up arrow, so the toolbar offers no back navigation.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false); // disable the button
                getSupportActionBar().setTitle("Route Details");

                routePickup = findViewById(R.id.routePick);
                locationPickup = findViewById(R.id.locationPick);
                routeDrop = findViewById(R.id.routeDrop);
                locationDrop = findViewById(R.id.locationDrop);
                hidelinear = findViewById(R.id.hidelinear);

                // Started only after the text views are bound, because its onPostExecute writes
                // into them.
                GettingRouteViewDetails getDetails = new GettingRouteViewDetails();
                getDetails.execute();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any dialog still held and passes the pause on to the map once it exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * mapView can still be null here when no location task has reached its onPostExecute.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Releases the map's resources and the dialog. Both checks guard against this happening before
     * either was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * First stage. It posts the lookup URL built in onCreate, reads route and stop names plus a
     * status from "RouteArray", then picks the second stage on the main thread.
     */
    class GettingRouteViewDetails extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            Log.d("urls",url);
            try {
                // A new client is created for each request, and the finally block shuts down its
                // connection manager whether or not parsing succeeds.
                DefaultHttpClient httpclient1 = new DefaultHttpClient(new BasicHttpParams());
                // Sent as a POST with no body. All parameters travel in the query string.
                HttpPost httppost1 = new HttpPost(url);
                httppost1.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                try {
                    HttpResponse response = httpclient1.execute(httppost1);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    // The body is collected line by line with "\n" added back. The JSON parser
                    // ignores that whitespace.
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();

                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A reply without "RouteArray" throws a JSONException, which is printed.
                    // statusString then stays null, so onPostExecute matches no branch and the
                    // layout keeps its defaults.
                    readRouteDetails(jsonObject.getJSONArray("RouteArray"));

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpclient1.getConnectionManager().shutdown();
                }
            } catch (final Exception e) {
                e.printStackTrace();

            }
            // The result reaches onPostExecute through the activity's fields, not this return
            // value.
            return null;
        }

        /**
         * Runs on the background thread. Each array element overwrites the same fields, so the
         * last element wins, and an empty array leaves them unchanged. A missing key throws and
         * stops the loop, and values stored from earlier elements remain.
         */
        protected void readRouteDetails(JSONArray jsonArray) {

            // Key order matches the indices used below: 0 and 1 are pickup, 2 and 3 are drop, 4 is
            // status.
            String keyarray[] = {"routePick", "locationPick", "routeDrop", "locationDrop","status"};
            String routePick, locationPick,routeDrop,locationDrop,status;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject translation = jsonArray.getJSONObject(i);
                    routePick = translation.getString(keyarray[0]);
                    locationPick = translation.getString(keyarray[1]);
                    routeDrop = translation.getString(keyarray[2]);
                    locationDrop = translation.getString(keyarray[3]);
                    status =   translation.getString(keyarray[4]);

                    routenamefirst = routePick;
                    pickupLocationName = locationPick;
                    routenamesecond = routeDrop;
                    dropLocationName = locationDrop;
                    statusString =  status;

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(Void unused) {
            // The constant goes first so a null statusString gives false instead of throwing. The
            // match is exact and case-sensitive, so any other value leaves the screen unchanged.
            if("No Route".equals(statusString)){
                // Hides the details and shows the non-cancelable dialog, whose OK button closes
                // the activity.
                hidelinear.setVisibility(View.GONE);
                showCustomDialog();
            } else if("Drop".equals(statusString)){
                // Drop only: the pickup labels get fixed placeholder text, and only the drop
                // stop's coordinates are fetched.
                routePickup.setText("Pickup Route is Not assigned");
                locationPickup.setText("Pickup Location Not assigned");
                routeDrop.setText(routenamesecond);
                locationDrop.setText(dropLocationName);
                GettingRouteLatitudeDrop getRouteDetails= new GettingRouteLatitudeDrop();
                getRouteDetails.execute();
            }else if("Pickup".equals(statusString)) {
                // Pickup only: the mirror of the "Drop" branch, fetching just the pickup stop.
                routePickup.setText(routenamefirst);
                locationPickup.setText(pickupLocationName);
                routeDrop.setText("Drop Route is Not assigned");
                locationDrop.setText("Drop Location Not assigned");
                GettingRouteLatitudePickup getRouteDetails= new GettingRouteLatitudePickup();
                getRouteDetails.execute();
            }else if("Both".equals(statusString)) {
                // Both routes: all four labels come from the reply, and the combined task fetches
                // both stops in one request.
                routePickup.setText(routenamefirst);
                locationPickup.setText(pickupLocationName);
                routeDrop.setText(routenamesecond);
                locationDrop.setText(dropLocationName);
                GettingRouteLatitude getRouteDetails= new GettingRouteLatitude();
                getRouteDetails.execute();
            }
        }
    }
    /**
     * Drop-only second stage. It looks up the drop stop's route id, location id and coordinates
     * from "LocationDetails", then shows one drop marker.
     */
    class GettingRouteLatitudeDrop extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            // The names are added to the query without Uri.encode, and only spaces are replaced
            // below. For example, "Main Gate" becomes "Main%20Gate". urlRoute is a shared field
            // that each location task rewrites.
            urlRoute = "http://"+server_name+"/school/getLocationIdFromPhp.php?locationname2nd="+dropLocationName+"" +
                    "&routenosecond="+routenamesecond+"";
            urlRoute= urlRoute.replace(" ","%20");
            Log.d("url",urlRoute);
            try {
                DefaultHttpClient httpclient1 = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httppost1 = new HttpPost(urlRoute);
                httppost1.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                try {
                    HttpResponse response = httpclient1.execute(httppost1);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();

                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A missing "LocationDetails" key or a failed request leaves latitudesecond
                    // and longitudesecond null, so onPostExecute returns early.
                    readLocationDetails(jsonObject.getJSONArray("LocationDetails"));

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpclient1.getConnectionManager().shutdown();
                }
            } catch (final Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        /**
         * The locals share names with the activity fields, which is why the fields are written
         * through RouteSettingsAddNew.this. As in the first stage, the last array element wins.
         */
        protected void readLocationDetails(JSONArray jsonArray) {

            String keyarray[] = {"routeSecond", "locationidsecond", "latitudesecond", "longitudesecond"};
            String routeSecond, locationidsecond,latitudesecond,longitudesecond;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject translation = jsonArray.getJSONObject(i);
                    routeSecond = translation.getString(keyarray[0]);
                    locationidsecond = translation.getString(keyarray[1]);
                    latitudesecond = translation.getString(keyarray[2]);
                    longitudesecond = translation.getString(keyarray[3]);

                    routeidsecond = routeSecond;
                    // Without the qualifier this line would assign the local variable to itself
                    // and the field would never be set.
                    RouteSettingsAddNew.this.locationidsecond = locationidsecond;
                    RouteSettingsAddNew.this.latitudesecond=latitudesecond;
                    RouteSettingsAddNew.this.longitudesecond=longitudesecond;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(Void unused) {
            BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.mipmap.pickup);
            // Drop icon from mipmap resources, used for the drop marker's title pin.
            BitmapDescriptor bm1 = BitmapDescriptorFactory.fromResource(R.mipmap.drop);
            // No map when the stop's coordinates did not come
            if (latitudesecond == null || longitudesecond == null) {
                return;
            }
            // mapView is only assigned here, so from this point onResume, onPause and onDestroy
            // forward to it.
            mapView = findViewById(R.id.mapView);
            mapView.setVisibility(View.VISIBLE);
            if (mapView != null) {

                // A MapView must get onCreate before getMapAsync. Null is passed because no saved
                // map state is kept.
                mapView.onCreate(null);
                mapView.setClickable(false);
                // The callback runs later on the main thread once the map is ready, and it reads
                // the coordinate fields at that moment.
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                        // Turns any %20 in the name back into spaces for the marker title. For
                        // example, "Main%20Gate" reads "Main Gate".
                        dropLocationName = dropLocationName.replace("%20", " ");
                        // The server sends the coordinates as strings. A non-numeric value throws
                        // NumberFormatException inside this callback.
                        Double lt = Double.parseDouble(latitudesecond);
                        Double lg = Double.parseDouble(longitudesecond);
                        LatLng lato = new LatLng(lt, lg);
                        Marker marker = map.addMarker(new MarkerOptions().position(lato).title("Drop: " + dropLocationName).icon(bm1));
                        marker.showInfoWindow();
                        // Centres the camera on the stop at zoom 13.0.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lt, lg), 13.0f));

                        // The map view is resumed here as well, so it renders once the map is
                        // ready.
                        mapView.onResume();
                        mapView.onEnterAmbient(null);
                    }
                });
                // Initialises the maps library again with the activity as context after the async
                // request is queued.
                MapsInitializer.initialize(RouteSettingsAddNew.this);
            }
            else {
                Log.i(TAG, "onCreateView: mapView is null");
            }
        }
    }
    /**
     * Second stage when both routes exist. One request carries both stop names and both route
     * names, and the reply gives ids and coordinates for both stops.
     */
    class GettingRouteLatitude extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Sends four parameters: pickup name, drop name, pickup route and drop route. The
            // names are unencoded except for spaces, like the single-stop tasks.
            urlRoute = "http://"+server_name+"/school/getLocationIdFromPhp.php?locationname1st="+pickupLocationName+"&" +
                    "locationname2nd="+dropLocationName+"&routenofirst="+routenamefirst+"&routenosecond="+routenamesecond+"";
            urlRoute= urlRoute.replace(" ","%20");
            Log.d("url",urlRoute);
            try {
                DefaultHttpClient httpclient1 = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httppost1 = new HttpPost(urlRoute);
                httppost1.setHeader("Content-type", "application/json");

                InputStream inputStream = null;
                try {
                    HttpResponse response = httpclient1.execute(httppost1);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();

                    JSONObject jsonObject = new JSONObject(jsonString);
                    // All four coordinate fields must arrive, or onPostExecute draws nothing.
                    readLocationDetails(jsonObject.getJSONArray("LocationDetails"));
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpclient1.getConnectionManager().shutdown();
                }
            } catch (final Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        /**
         * Reads eight keys per element. Indices 0, 2, 4 and 5 belong to the pickup stop, and 1, 3,
         * 6 and 7 to the drop stop.
         */
        protected void readLocationDetails(JSONArray jsonArray) {

            String keyarray[] = {"routefirst", "routeSecond", "locationidfirst","locationidsecond","latitudefirst",
                    "longitudefirst", "latitudesecond", "longitudesecond"};
            String routefirst, routeSecond, locationidfirst,locationidsecond,latitudefirst, longitudefirst, latitudesecond, longitudesecond;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject translation = jsonArray.getJSONObject(i);
                    routefirst = translation.getString(keyarray[0]);
                    routeSecond = translation.getString(keyarray[1]);
                    locationidfirst = translation.getString(keyarray[2]);
                    locationidsecond = translation.getString(keyarray[3]);
                    latitudefirst = translation.getString(keyarray[4]);
                    longitudefirst = translation.getString(keyarray[5]);
                    latitudesecond = translation.getString(keyarray[6]);
                    longitudesecond =   translation.getString(keyarray[7]);

                    routeidfirst = routefirst;
                    routeidsecond = routeSecond;
                    RouteSettingsAddNew.this.locationidfirst = locationidfirst;
                    RouteSettingsAddNew.this.locationidsecond = locationidsecond;
                    RouteSettingsAddNew.this.latitudefirst=latitudefirst;
                    RouteSettingsAddNew.this.longitudefirst=longitudefirst;
                    RouteSettingsAddNew.this.latitudesecond=latitudesecond;
                    RouteSettingsAddNew.this.longitudesecond=longitudesecond;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(Void unused) {
            BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.mipmap.pickup);
            BitmapDescriptor bm1 = BitmapDescriptorFactory.fromResource(R.mipmap.drop);
            // No map when the stops' coordinates did not come
            if (latitudefirst == null || longitudefirst == null || latitudesecond == null || longitudesecond == null) {
                return;
            }
            mapView = findViewById(R.id.mapView);
            mapView.setVisibility(View.VISIBLE);
            if (mapView != null) {

                mapView.onCreate(null);
                mapView.setClickable(false);
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                        // Both names have %20 turned back into spaces for the two marker titles.
                        pickupLocationName = pickupLocationName.replace("%20", " ");
                        dropLocationName = dropLocationName.replace("%20", " ");
                        Double ltfirst = Double.parseDouble(latitudefirst);
                        Double lgfirst = Double.parseDouble(longitudefirst);
                        Double ltsecond = Double.parseDouble(latitudesecond);
                        Double lgsecond = Double.parseDouble(longitudesecond);
                        LatLng latoo = new LatLng(ltfirst, lgfirst);

                        LatLng lato = new LatLng(ltsecond, lgsecond);
                        // The pickup marker goes on first with the pickup icon.
                        Marker marker = map.addMarker(new MarkerOptions().position(latoo).title("Pickup: " + pickupLocationName).icon(bm));
                        marker.showInfoWindow();
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ltfirst, lgfirst), 13.0f));
                        // When the drop info window opens, the map shows only one info window at a
                        // time, so the pickup one closes.
                        Marker marker2 = map.addMarker(new MarkerOptions().position(lato).title("Drop: " + dropLocationName).icon(bm1));
                        marker2.showInfoWindow();
                        // This second camera move replaces the first, so the map opens centred on
                        // the drop stop at zoom 13.0.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ltsecond, lgsecond), 13.0f));
                        mapView.onResume();
                        mapView.onEnterAmbient(null);
                    }
                });
                MapsInitializer.initialize(RouteSettingsAddNew.this);
            }
            else {
                Log.i(TAG, "onCreateView: mapView is null");
            }
        }
    }
    /**
     * Pickup-only second stage. It looks up the pickup stop's route id, location id and
     * coordinates, then shows one pickup marker.
     */
    class GettingRouteLatitudePickup extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
                // Sends only the pickup name and pickup route. Spaces become %20 on the next line,
                // as in the other location tasks.
                urlRoute = "http://"+server_name+"/school/getLocationIdFromPhp.php?locationname1st="+pickupLocationName+"" +
                        "&routenofirst="+routenamefirst+"";
                urlRoute= urlRoute.replace(" ","%20");
                Log.d("url",urlRoute);
                try {
                    DefaultHttpClient httpclient1 = new DefaultHttpClient(new BasicHttpParams());
                    HttpPost httppost1 = new HttpPost(urlRoute);
                    httppost1.setHeader("Content-type", "application/json");

                    InputStream inputStream = null;
                    try {
                        HttpResponse response = httpclient1.execute(httppost1);
                        HttpEntity entity = response.getEntity();

                        inputStream = entity.getContent();
                        // json is UTF-8 by default
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                        StringBuilder sb = new StringBuilder();

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        jsonString = sb.toString();

                        JSONObject jsonObject = new JSONObject(jsonString);
                        readLocationDetails(jsonObject.getJSONArray("LocationDetails"));

                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        httpclient1.getConnectionManager().shutdown();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();

                }
                return null;
        }

        /**
         * Reads four pickup keys per element into locals that shadow the fields, so the fields are
         * set through the qualified this. The last element wins.
         */
        protected void readLocationDetails(JSONArray jsonArray) {

            String keyarray[] = {"routefirst", "locationidfirst", "latitudefirst",  "longitudefirst"};
            String routefirst, locationidfirst,latitudefirst,longitudefirst;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject translation = jsonArray.getJSONObject(i);
                    routefirst = translation.getString(keyarray[0]);
                    locationidfirst = translation.getString(keyarray[1]);
                    latitudefirst = translation.getString(keyarray[2]);
                    longitudefirst = translation.getString(keyarray[3]);

                    routeidfirst = routefirst;
                    RouteSettingsAddNew.this.locationidfirst = locationidfirst;
                    RouteSettingsAddNew.this.latitudefirst=latitudefirst;
                    RouteSettingsAddNew.this.longitudefirst=longitudefirst;

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(Void unused) {
            BitmapDescriptor bm = BitmapDescriptorFactory.fromResource(R.mipmap.pickup);
            BitmapDescriptor bm1 = BitmapDescriptorFactory.fromResource(R.mipmap.drop);
            // No map when the stop's coordinates did not come
            if (latitudefirst == null || longitudefirst == null) {
                return;
            }
            mapView = findViewById(R.id.mapView);
            mapView.setVisibility(View.VISIBLE);
            if (mapView != null) {

                mapView.onCreate(null);
                mapView.setClickable(false);
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                        // Turns any %20 in the pickup name back into spaces for the marker title.
                        pickupLocationName = pickupLocationName.replace("%20", " ");

                        Double lt = Double.parseDouble(latitudefirst);
                        Double lg = Double.parseDouble(longitudefirst);
                        LatLng lato = new LatLng(lt, lg);
                        // The pickup marker uses the pickup icon, and the camera then centres on
                        // it at zoom 13.0.
                        Marker marker = map.addMarker(new MarkerOptions().position(lato).title("Pickup: " + pickupLocationName).icon(bm));
                        marker.showInfoWindow();
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lt, lg), 13.0f));

                        mapView.onResume();
                        mapView.onEnterAmbient(null);
                    }
                });
                MapsInitializer.initialize(RouteSettingsAddNew.this);
            }
            else {
                Log.i(TAG, "onCreateView: mapView is null");
            }
        }
    }
    /**
     * Builds and shows the "No Route" dialog. Its only way out is the OK button, which finishes
     * the activity.
     */
    private void showCustomDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content view is passed only so the inflated layout gets the right layout params.
        // With attach false, the dialog owns the view.
        View dialogView = LayoutInflater.from(RouteSettingsAddNew.this).inflate(R.layout.dialog_route, viewGroup, false);
        TextView header = dialogView.findViewById(R.id.titlenew);
        TextView description = dialogView.findViewById(R.id.description);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(RouteSettingsAddNew.this);
        builder.setView(dialogView);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        alertDialog = builder.create();
        // Non-cancelable, so the back key and outside touches do not close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialog = null;
    }

}
