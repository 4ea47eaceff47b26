/*
 * Checks the fairs screen in Robolectric: one marker per record of the served list, the
 * missing-permission toast, the report button's e-mail and the static degree conversion. Screens
 * open through Pantallas.abrir, which finishes the background load before it returns.
 * Pantallas.ubicar delivers a fix before the report can use it.
 */
package pe.gob.valrilin.sucamecmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeriasActivityTest {

    // One marker per fair that the service sends.
    @Test
    public void cargaUnMarcadorPorFeria() throws Exception {
        FeriasActivity pantalla = Pantallas.abrir(FeriasActivity.class, true);
        JSONArray datos = Pantallas.datos("ferias.json");
        List<Marker> marcadores = Pantallas.mapa(pantalla).getMarkers();

        assertEquals(datos.length(), marcadores.size());
        for (int i = 0; i < datos.length(); i++) {
            JSONObject feria = datos.getJSONObject(i);
            assertEquals(feria.getString("PROPIETARIO"), marcadores.get(i).getTitle());
            // The snippet is the address, a newline, then "RG:" and the number. Address "X" with
            // number "7" gives "X\nRG:7".
            assertEquals(feria.getString("DIRECCION") + "\nRG:" + feria.getString("NUMERO"), marcadores.get(i).getSnippet());
            assertEquals(feria.getDouble("LATITUD"), marcadores.get(i).getPosition().latitude, 0);
            assertEquals(feria.getDouble("LONGITUD"), marcadores.get(i).getPosition().longitude, 0);
        }
    }

    // Without location permission: a toast says so and the fairs load all the same.
    @Test
    public void sinPermisoDeUbicacionAvisaYCarga() throws Exception {
        FeriasActivity pantalla = Pantallas.abrir(FeriasActivity.class, false);
        assertEquals("El App no tiene permisos para que el mapa funcione correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals(Pantallas.datos("ferias.json").length(), Pantallas.mapa(pantalla).getMarkers().size());
    }

    // The report button sends an e-mail with a map link of the current location; before the
    // first fix it asks the user to wait.
    @Test
    public void reportarFeriaEnviaUnCorreoConLaUbicacion() {
        FeriasActivity pantalla = Pantallas.abrir(FeriasActivity.class, true);
        ArrayList<View> boton = new ArrayList<>();
        // The button is found by its label text. findViewsWithText fills the list with every
        // match, and the first match is taken.
        pantalla.getWindow().getDecorView().findViewsWithText(boton, pantalla.getString(R.string.reportar_feria), View.FIND_VIEWS_WITH_TEXT);
        boton.get(0).performClick();
        // Before any fix no activity starts; only a toast appears.
        assertNull(shadowOf(pantalla).getNextStartedActivity());
        assertEquals("Aun no se tiene su ubicacion, intente de nuevo en unos segundos", ShadowToast.getTextOfLatestToast());

        Pantallas.ubicar(-12.0965474, -77.0591951);
        boton.get(0).performClick();

        // getNextStartedActivity takes the intent that the click started off Robolectric's record.
        Intent correo = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, correo.getAction());
        assertEquals("mailto:reportes@agenseg.example", correo.getDataString());
        assertEquals("Feria pirotecnica no autorizada por AGENSEG", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        String texto = correo.getStringExtra(Intent.EXTRA_TEXT);
        // For -12.0965474, 0.0965474 × 60 = 5.792844 gives 5', and 0.792844 × 60 = 47.57064 gives
        // the seconds, with S for the negative sign. The longitude works out the same way to
        // 77º3'33.10236"W, followed by the decimal pair and zoom 17. Passing texto as the message
        // prints the whole body on failure.
        assertTrue(texto, texto.contains("/maps/place/12º5'47.57064\"S+77º3'33.10236\"W/@-12.0965474,-77.0591951,17z"));
    }

    // Degrees, minutes and seconds with the hemisphere letters; 0 counts as north and east.
    @Test
    public void ddToDmsPoneElHemisferio() {
        assertEquals("9º7'8.9904\"S+78º31'33.042\"W", FeriasActivity.ddToDms(-9.119164, -78.525845));
        // Zero prints as N and E, and whole seconds print without a decimal part.
        assertEquals("0º0'0\"N+0º0'0\"E", FeriasActivity.ddToDms(0.0, 0.0));
    }
}
