/*
 * Checks the CSalud screen in Robolectric against the list read from the same data file that the
 * local HTTPS server answers with. Each test opens the screen through Pantallas.abrir, which runs
 * the queued background load and idles the main looper, so the markers and search suggestions
 * exist when it returns. The map is then reached through Pantallas.mapa, and location fixes arrive
 * through Pantallas.ubicar, which also idles the looper before the assertions run.
 */
package pe.gob.valrilin.sucamecmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.inspector.WindowInspector;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CSaludActivityTest {

    // One marker and one search label per record that the service sends.
    @Test
    public void cargaUnMarcadorYUnaSugerenciaPorCentro() throws Exception {
        CSaludActivity pantalla = Pantallas.abrir(CSaludActivity.class, true);
        JSONArray datos = Pantallas.datos("csalud.json");
        List<Marker> marcadores = Pantallas.mapa(pantalla).getMarkers();
        ListAdapter sugerencias = ((AutoCompleteTextView) pantalla.findViewById(R.id.actv_buscar)).getAdapter();

        // The counts are checked first so that get(i) and getItem(i) below stay in range. Both
        // lists follow the record order.
        assertEquals(datos.length(), marcadores.size());
        assertEquals(datos.length(), sugerencias.getCount());
        for (int i = 0; i < datos.length(); i++) {
            JSONObject centro = datos.getJSONObject(i);
            // The region joins three fields with "/". As "A/B/C" it goes into the snippet
            // unchanged, and into the suggestion as "A / B / C".
            String region = centro.getString("DEPARTAMENTO") + "/" + centro.getString("PROVINCIA") + "/" + centro.getString("DISTITO");
            Marker marcador = marcadores.get(i);
            assertEquals(centro.getString("NOMBRE"), marcador.getTitle());
            assertEquals(centro.getString("DIRECCION") + "\n" + region, marcador.getSnippet());
            // A delta of 0 demands exact equality, so the coordinates must reach the marker
            // unchanged.
            assertEquals(centro.getDouble("GEO_LAT"), marcador.getPosition().latitude, 0);
            assertEquals(centro.getDouble("GEO_LONG"), marcador.getPosition().longitude, 0);
            assertEquals(centro.getString("NOMBRE") + " " + centro.getString("DIRECCION") + " " + region.replace("/", " / "),
                    sugerencias.getItem(i));
        }
    }

    // A failed fetch gives null, which leaves the map empty.
    @Test
    public void getJSONFromUrlDaNullSiElServicioFalla() {
        CSaludActivity pantalla = Pantallas.abrir(CSaludActivity.class, true);
        // The server maps only the two list paths, so this path gets a 404.
        assertNull(pantalla.getJSONFromUrl("https://www.agenseg.example/sel/webresources/rs/gamac/csalud/otra"));
    }

    // Picking a suggestion goes to its marker and opens its window; unknown text changes nothing.
    @Test
    public void buscarUnCentroLlevaASuMarcador() throws Exception {
        CSaludActivity pantalla = Pantallas.abrir(CSaludActivity.class, true);
        GoogleMap mapa = Pantallas.mapa(pantalla);
        AutoCompleteTextView buscar = pantalla.findViewById(R.id.actv_buscar);
        // Index 2 needs at least three records in the data file.
        Marker elegido = mapa.getMarkers().get(2);

        buscar.setText("no es ningun centro");
        buscar.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertNull(mapa.getCameraTarget());
        assertEquals("no es ningun centro", buscar.getText().toString());

        InputMethodManager teclado = pantalla.getSystemService(InputMethodManager.class);
        buscar.requestFocus();
        // Robolectric answers getCurrentFocus from its own record.
        shadowOf(pantalla).setCurrentFocus(buscar);
        // Showing the keyboard first lets the later hidden check prove that the pick closed it.
        teclado.showSoftInput(buscar, 0);
        // Types the start that two centres share, then taps the second suggestion in the list.
        buscar.setText("Centro de Salud");
        // Idling lets the filter publish its matches before the drop-down opens.
        shadowOf(Looper.getMainLooper()).idle();
        buscar.showDropDown();
        List<View> ventanas = WindowInspector.getGlobalWindowViews();
        // The drop-down lives in its own popup window, the last one in the list. Its ListView is
        // the first child of the first child of that window's root.
        ListView lista = (ListView) ((ViewGroup) ((ViewGroup) ventanas.get(ventanas.size() - 1)).getChildAt(0)).getChildAt(0);
        assertEquals(elegido.getTitle(), lista.getItemAtPosition(1).toString().substring(0, elegido.getTitle().length()));
        // Position 1 of the filtered list is marker 2. The test therefore expects the pick to be
        // matched by its text, not by its position.
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // LatLng does not override equals, so this compares identity: the camera must get the
        // marker's own LatLng object.
        assertEquals(elegido.getPosition(), mapa.getCameraTarget());
        assertEquals("", buscar.getText().toString());
        assertFalse(shadowOf(teclado).isSoftInputVisible());
        ViewGroup vistaMapa = (ViewGroup) pantalla.getFragmentManager().findFragmentById(R.id.mapa_csalud).getView();
        // showInfoWindow removes any earlier window and adds the adapter's view to the fragment's
        // otherwise empty view, so child 0 is the window that the pick opened.
        LinearLayout ventana = (LinearLayout) vistaMapa.getChildAt(0);
        assertEquals(elegido.getTitle(), ((TextView) ventana.getChildAt(0)).getText().toString());
        assertEquals(elegido.getSnippet(), ((TextView) ventana.getChildAt(1)).getText().toString());
    }

    // The first fix centres the camera, a later one leaves it; without permission a toast says
    // so and the centres load all the same.
    @Test
    public void soloLaPrimeraUbicacionCentraElMapa() {
        CSaludActivity pantalla = Pantallas.abrir(CSaludActivity.class, true);
        GoogleMap mapa = Pantallas.mapa(pantalla);

        Pantallas.ubicar(-12.0965474, -77.0591951);
        LatLng centro = mapa.getCameraTarget();
        assertEquals(-12.0965474, centro.latitude, 0);
        assertEquals(-77.0591951, centro.longitude, 0);

        Pantallas.ubicar(-13.5226, -71.9673);
        // assertSame passes only if the second fix left the stored target in place, since a camera
        // update with any other LatLng replaces it.
        assertSame(centro, mapa.getCameraTarget());
    }

    @Test
    public void sinPermisoDeUbicacionAvisaYCarga() throws Exception {
        // Passing false grants no location permission, so the map refuses to enable my location.
        CSaludActivity pantalla = Pantallas.abrir(CSaludActivity.class, false);
        assertEquals("El App no tiene permisos para que el mapa funcione correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals(Pantallas.datos("csalud.json").length(), Pantallas.mapa(pantalla).getMarkers().size());
    }
}
