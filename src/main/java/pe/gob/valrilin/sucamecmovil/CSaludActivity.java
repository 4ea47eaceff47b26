/*
 * Shows the entries of a remote JSON list as map markers and lets the user jump to one by picking
 * its label in a search box. onCreate requests the map and binds the search box to lstCSalud. Only
 * once onMapReady has stored mMap does it start getCSalud, so the task can always add markers. The
 * task fetches the array on a worker thread into lstRest, then on the UI thread rebuilds mrkCSalud
 * and lstCSalud side by side and rebinds the search box. Choosing a suggestion runs buscaPunto,
 * which matches the text back to a label and moves the camera to that label's marker.
 */
package pe.gob.valrilin.sucamecmovil;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity that displays a Google map with a marker (pin) to indicate a particular location.
 */
public class CSaludActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady, before getCSalud starts. buscaPunto can only find a label after that
     * task has filled the list, so it also sees this set.
     */
    private GoogleMap mMap;
    /**
     * Null until the first location fix; the listener uses that to center the camera only once.
     */
    private Location myLocation = null;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread;
     * null when the download or parse failed.
     */
    private JSONArray lstRest;
    private ProgressDialog pDialog;
    private AutoCompleteTextView txtBuscar;
    /**
     * Parallel to mrkCSalud: the label at index i describes the marker at index i, and buscaPunto
     * finds a marker by its label's position. This same list object is handed to the adapter in
     * onCreate and again after each load, so it is cleared and refilled in place, never reassigned.
     */
    private List<String> lstCSalud = new ArrayList();
    /**
     * Holds references only; the markers themselves live on mMap, and buscaPunto reads them here
     * to move the camera and open the info window.
     */
    private List<Marker> mrkCSalud = new ArrayList();

    /**
     * Sets up controls, the location layer and the info window, then starts the download. The
     * outer catch shows the same toast for any other failure, in which case the download may never
     * start.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        try {

            mMap = map;

            UiSettings mUiSettings = mMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(true);
            mUiSettings.setZoomGesturesEnabled(true);
            mUiSettings.setMapToolbarEnabled(true);
            mUiSettings.setMyLocationButtonEnabled(true);
            // Without location permission this throws SecurityException; the toast says so and
            // the rest still runs, so the list loads all the same.
            try {
                mMap.setMyLocationEnabled(true);
            } catch (SecurityException ex) {
                Toast.makeText(getApplicationContext(), "El App no tiene permisos para que el mapa funcione correctamente", Toast.LENGTH_LONG).show();
            }
            // The first fix centers the camera on the user; later fixes only replace myLocation,
            // so they never move the camera.
            mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {

                    if (myLocation == null) {
                        myLocation = location;
                        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
                    } else {
                        myLocation = location;
                        System.out.println("Ultima posicion " + myLocation.getLatitude() + " " + myLocation.getLongitude());
                        System.out.println("Nueva posicion " + location.getLatitude() + " " + location.getLongitude());
                    }
                }
            });

            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default window frame and makes the map ask
                    // getInfoContents for the inner view.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    LinearLayout info = new LinearLayout(CSaludActivity.this);
                    info.setOrientation(LinearLayout.VERTICAL);

                    TextView title = new TextView(CSaludActivity.this);
                    title.setTextColor(Color.BLACK);
                    title.setGravity(Gravity.CENTER);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setText(marker.getTitle());

                    // A plain TextView shows the newline that onPostExecute puts between the
                    // address and the region path as a second line.
                    TextView snippet = new TextView(CSaludActivity.this);
                    snippet.setTextColor(Color.GRAY);
                    snippet.setText(marker.getSnippet());

                    info.addView(title);
                    info.addView(snippet);

                    return info;
                }
            });

            // Started only here, after mMap is set, since onPostExecute adds markers to it.
            new getCSalud().execute();

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "El App no tiene permisos para que el mapa funcione correctamente", Toast.LENGTH_LONG).show();
            System.err.println("Error:onMapReady:" + ex.getMessage());
        }
    }

    /**
     * Performs a blocking GET and parses the whole body as a JSON array. It returns null on any
     * failure, such as no network, an error status (getInputStream throws for those) or a body
     * that is not an array. Must run off the UI thread, as it does from doInBackground.
     */
    public JSONArray getJSONFromUrl(String url) {
        System.out.println("Calling ... " + url);
        // HTTP Get
        JSONArray jObject = new JSONArray();
        HttpURLConnection connection = null;

        try {
            URL u = new URL(url);
            System.out.println("Calling ... 01");
            connection = (HttpURLConnection) u.openConnection();
            System.out.println("Calling ... 01.01");
            connection.setRequestMethod("GET");
            System.out.println("Calling ... 01.02");		
            InputStream in = new BufferedInputStream(connection.getInputStream());
            System.out.println("Calling ... 02");
            // Decodes the body as UTF-8 whatever charset the server declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            System.out.println("Calling ... 02");
            StringBuilder result = new StringBuilder();
            String line;
            System.out.println("Calling ... 03");
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with newlines, which the JSON parser treats as whitespace.
                result.append(line + "\n");
            }
            System.out.println("Calling ... 03");
            in.close();
            System.out.println("Calling ... 04");
            String json = result.toString();
            System.out.println(json);
            jObject = new JSONArray(json);

        } catch (Exception e) {
            e.printStackTrace();
            jObject = null;
        } finally {
            // Also closes the stream when reading failed half way.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // return data
        return jObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_csalud);

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapa_csalud);
        // The map arrives later through onMapReady; nothing that needs mMap can run before that.
        mapFragment.getMapAsync(this);

        txtBuscar = findViewById(R.id.actv_buscar);

        ArrayAdapter<String> adapter =
                new ArrayAdapter <String> (this, android.R.layout.simple_list_item_1, lstCSalud);

        txtBuscar.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        // The click position counts within the filtered suggestions, not lstCSalud, so buscaPunto
        // matches by the text the completion has just put in the box instead.
        txtBuscar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buscaPunto();
            }
        });

    }

    /**
     * Finds the first label equal to the search text and uses the same index in mrkCSalud. Text
     * that matches no label does nothing, and with two identical labels only the first marker is
     * reached.
     */
    private void buscaPunto(){

        String sPunto = txtBuscar.getText().toString();
        int pos = lstCSalud.size();
        for (int i = 0; i < pos; i++){

            if (lstCSalud.get(i).equals(sPunto)) {
                mMap.animateCamera(CameraUpdateFactory.newLatLng(mrkCSalud.get(i).getPosition()));
                mrkCSalud.get(i).showInfoWindow();
                // Clearing the box and hiding the keyboard leave the map and the opened info
                // window in view.
                txtBuscar.setText("");
                View v = this.getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
        }
    }

    /**
     * One load: a dialog on the UI thread, the download on a worker thread, then markers and
     * labels back on the UI thread.
     */
    private class getCSalud extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(CSaludActivity.this);
            pDialog.setMessage("Espera por favor...");
            // The user cannot dismiss the dialog, so it covers the screen until onPostExecute
            // closes it, whether the load worked or not.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            lstRest = getJSONFromUrl("https://www.agenseg.example/sel/webresources/rs/gamac/csalud/list");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Both lists are emptied together so they stay parallel and a reload does not
            // duplicate labels.
            mrkCSalud.clear();
            lstCSalud.clear();

            if (lstRest != null) {
                try {
                    // Each object needs GEO_LAT, GEO_LONG, NOMBRE, DIRECCION, DEPARTAMENTO,
                    // PROVINCIA and DISTITO. A missing or wrongly typed value throws and ends the
                    // loop, keeping the items already added.
                    for (int i = 0; i < lstRest.length(); i++) {
                        JSONObject obj = lstRest.getJSONObject(i);
                        LatLng punto =
                                new LatLng(obj.getDouble("GEO_LAT"), obj.getDouble("GEO_LONG"));
                        Marker mr = mMap.addMarker(new MarkerOptions().position(punto)
                                .title(obj.getString("NOMBRE"))
                                .snippet(obj.getString("DIRECCION") + "\n" + obj.getString("DEPARTAMENTO") + "/" + obj.getString("PROVINCIA") + "/" + obj.getString("DISTITO")));
                        mrkCSalud.add(mr);
                        // The label reads only keys the marker already read, so once addMarker
                        // succeeds the label does too and both lists grow together. Since the list
                        // was cleared, i equals its size and the insert appends. Example: NOMBRE
                        // A, DIRECCION B, DEPARTAMENTO C, PROVINCIA D, DISTITO E give the label "A
                        // B C / D / E".
                        lstCSalud.add(i, obj.getString("NOMBRE") + " " + obj.getString("DIRECCION") + " " + obj.getString("DEPARTAMENTO") + " / " + obj.getString("PROVINCIA") + " / " + obj.getString("DISTITO"));

                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // A new adapter over the refilled list: one that has filtered already, because the user
            // typed before the list arrived, keeps its own copy of the old list.
            txtBuscar.setAdapter(new ArrayAdapter<String>(CSaludActivity.this, android.R.layout.simple_list_item_1, lstCSalud));

        }

    }

}
