/*
 * Opens every launcher screen through Pantallas.abrir with location granted, feeds one GPS fix,
 * then prints the action bar title, each text control in the content tree, the map's camera target
 * and each marker. Pantallas.abrir runs the queued background tasks and idles the main looper
 * before it returns, so the list is already on the map when printing starts.
 */
package pe.gob.valrilin.sucamecmovil;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, and prints what each launcher screen shows. Not
 * a test: it asserts nothing and runs only by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        for (ResolveInfo entrada : Pantallas.lanzador()) {
            // Location granted as in the settings, the list loaded, then one fix.
            AppCompatActivity pantalla = (AppCompatActivity) Pantallas.abrir(
                    Class.forName(entrada.activityInfo.name).asSubclass(Activity.class), true);
            // Pantallas.ubicar idles the main looper, so the map's location listener has run
            // before the camera is read below. Until a first move the camera target is null.
            Pantallas.ubicar(-12.0965474, -77.0591951);

            System.out.println("\n== " + pantalla.getSupportActionBar().getTitle());
            imprimirControles(pantalla.findViewById(android.R.id.content));
            GoogleMap mapa = Pantallas.mapa(pantalla);
            LatLng camara = mapa.getCameraTarget();
            System.out.println("camara: " + camara.latitude + ", " + camara.longitude);
            for (Marker marcador : mapa.getMarkers()) {
                // Newlines in the snippet become " | " so that each marker prints on one line.
                System.out.println("marcador: " + marcador.getTitle() + " | " + marcador.getSnippet().replace("\n", " | "));
            }
        }
    }

    /**
     * Walks the view tree depth first, each parent before its children. Any TextView subclass,
     * such as a button or an edit box, prints with its text and, when one is set, its hint in
     * parentheses.
     */
    private static void imprimirControles(View vista) {
        if (vista instanceof TextView) {
            TextView control = (TextView) vista;
            System.out.println("control: " + vista.getClass().getSimpleName() + " \"" + control.getText() + "\" " + (control.getHint() == null ? "" : "(" + control.getHint() + ")"));
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            imprimirControles(((ViewGroup) vista).getChildAt(i));
        }
    }
}
