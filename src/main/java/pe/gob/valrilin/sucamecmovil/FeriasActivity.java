/*
 * Shows the entries of a remote JSON list as map markers and lets the user email the current
 * location as a report. onCreate requests the map, and onMapReady sets it up and only then starts
 * getFerias. getFerias downloads the array into lstFerias on a worker thread and adds one marker
 * per entry on the UI thread. The location listener keeps myLocation current, and
 * sendFeriaNoAutorizada reads it to build a maps link whose place text comes from ddToDms and
 * getDms.
 */
package pe.gob.valrilin.sucamecmovil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity that displays a Google map with a marker (pin) to indicate a particular location.
 */
public class FeriasActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady before getFerias starts; onPostExecute adds markers to it.
     */
    private GoogleMap mMap;
    /**
     * Null until the first location fix; until then sendFeriaNoAutorizada asks the user to wait.
     */
    private Location myLocation = null;
    /**
     * Filled by doInBackground and read by onPostExecute; null when the fetch or parse failed.
     */
    private JSONArray lstFerias;
    private ProgressDialog pDialog;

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
            // Centers the camera on the first fix only. Every fix updates myLocation, which
            // sendFeriaNoAutorizada reads.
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
                    // Null keeps the default frame and sends the map to getInfoContents, where a
                    // plain TextView shows the snippet's newline before the RG: part as a second
                    // line.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    LinearLayout info = new LinearLayout(FeriasActivity.this);
                    info.setOrientation(LinearLayout.VERTICAL);

                    TextView title = new TextView(FeriasActivity.this);
                    title.setTextColor(Color.BLACK);
                    title.setGravity(Gravity.CENTER);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setText(marker.getTitle());

                    TextView snippet = new TextView(FeriasActivity.this);
                    snippet.setTextColor(Color.GRAY);
                    snippet.setText(marker.getSnippet());

                    info.addView(title);
                    info.addView(snippet);

                    return info;
                }
            });

            // Started only once mMap is set, since onPostExecute adds markers to it.
            new getFerias().execute();

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "El App no tiene permisos para que el mapa funcione correctamente", Toast.LENGTH_LONG).show();
            System.err.println("Error:onMapReady:" + ex.getMessage());
        }
    }

    // Enviamos un email para que se le entregue la ubicación
    // de la feria pirotecnica no autorizada
    public void sendFeriaNoAutorizada(View v) {
        // Without a fix there is nothing to report, so the user is told to retry and no email is
        // built.
        if (myLocation == null) {
            Toast.makeText(getApplicationContext(), "Aun no se tiene su ubicacion, intente de nuevo en unos segundos", Toast.LENGTH_LONG).show();
            return;
        }
        // ACTION_SENDTO together with the mailto data set below limits the choice to email apps.
        Intent email = new Intent(Intent.ACTION_SENDTO);
        //vamos a enviar texto plano
        email.setType("text/plain");
        //colocamos los datos para email
        email.putExtra(Intent.EXTRA_SUBJECT, "Feria pirotecnica no autorizada por AGENSEG");
        // The link path is the DMS text followed by /@latitude,longitude,17z in plain decimal
        // degrees; for -12.5, -77.25 that tail is 12º30'0"S+77º15'0"W/@-12.5,-77.25,17z.
        email.putExtra(Intent.EXTRA_TEXT, "Reporto que hay una feria no autorizada en la ubicacion\n\n"
                + "https://www.google.com.pe/maps/place/" + ddToDms(myLocation.getLatitude(), myLocation.getLongitude()) + "/@"+myLocation.getLatitude()+","+myLocation.getLongitude()+",17z" +"\n");
        email.setData(Uri.parse("mailto:reportes@agenseg.example"));
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //enviamos el email
        startActivity(email);

    }

    /**
     * Blocking GET whose whole body is parsed as a JSON array. It returns null on no network, an
     * error status (getInputStream throws for those) or a body that is not an array. Called only
     * from doInBackground, off the UI thread.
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
            // Reads the body as UTF-8 whatever charset the server declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            System.out.println("Calling ... 02");
            StringBuilder result = new StringBuilder();
            String line;
            System.out.println("Calling ... 03");
            while ((line = reader.readLine()) != null) {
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
            // onPostExecute treats null as no data and adds no markers.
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
        setContentView(R.layout.activity_mapa_ferias);

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapa_ferias);
        // onMapReady runs later, once the map exists.
        mapFragment.getMapAsync(this);

    }

    //Funcion para convertir los datos de longitud y latitud a grados, minutos y segundos
    public static String ddToDms(Double latitude, Double longitude) {
        // Joins latitude and longitude in degrees, minutes and seconds with hemisphere letters and
        // a plus sign, and zero counts as N or E. Example: -12.5, -77.25 gives
        // 12º30'0"S+77º15'0"W.
        String dmsResult = getDms(latitude);
        dmsResult += latitude >= 0 ? "N" : "S";
        dmsResult += "+" + getDms(longitude);
        dmsResult += longitude >= 0 ? "E" : "W";
        System.out.println("dmsResult: " + dmsResult);
        return dmsResult;
    }

    /**
     * Works on the absolute value, so the sign is dropped here and only the letter added by
     * ddToDms shows the hemisphere.
     */
    public static String getDms(Double dd) {
        String result;
        double d_dd = Math.abs(dd);

        int d = (int) Math.floor(d_dd);
        result = "" + d + "º";

        // Whole degrees, then whole minutes of the remainder, then the seconds left after both.
        // For 1.5, d is 1, m is floor(0.5 * 60) = 30 and s is (1.5 - 1 - 0.5) * 3600 = 0, giving
        // 1º30'0".
        double m = Math.floor((d_dd - d) * 60);

        result += String.valueOf((int) m) + "'";
        double s = (d_dd - d - m / 60) * 3600;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Default symbols follow the device locale, which may use a comma; forcing the dot gives
        // the same text on every device.
        symbols.setDecimalSeparator('.');

        // Up to five decimals with trailing zeros dropped, so zero seconds prints as 0.
        DecimalFormat df = new DecimalFormat("#.#####");
        df.setDecimalFormatSymbols(symbols);

        result += df.format(s) + "\"";
        return result;
    }

    /**
     * One load: a dialog, then the fetch into lstFerias on a worker thread, then markers on the UI
     * thread.
     */
    private class getFerias extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(FeriasActivity.this);
            pDialog.setMessage("Espera por favor...");
            // The user cannot cancel the dialog; onPostExecute closes it whether the fetch worked
            // or not.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            lstFerias = getJSONFromUrl("https://www.agenseg.example/sel/webresources/rs/gepp/ferias/list");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            if (lstFerias != null){
                try {
                    // Each entry needs LATITUD, LONGITUD, PROPIETARIO, DIRECCION and NUMERO. The
                    // first bad entry throws and stops the loop, leaving earlier markers on the
                    // map; no list keeps them.
                    for (int i = 0; i < lstFerias.length(); i++) {

                        JSONObject obj = lstFerias.getJSONObject(i);
                        LatLng punto = new LatLng(obj.getDouble("LATITUD"), obj.getDouble("LONGITUD") );
                        // For PROPIETARIO A, DIRECCION B and NUMERO 7 the title is A and the info
                        // window shows B above RG:7.
                        mMap.addMarker(new MarkerOptions().position(punto)
                                .title(obj.getString("PROPIETARIO"))
                                .snippet(obj.getString("DIRECCION") + "\nRG:" + obj.getString("NUMERO")));
                        System.out.println(obj.getString("PROPIETARIO"));
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        }



    }

}
