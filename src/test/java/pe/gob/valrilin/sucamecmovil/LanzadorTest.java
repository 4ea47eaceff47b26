/*
 * Resolves the launcher entries from the manifest and opens each with location granted. For each
 * screen it checks the action bar, the title against the entry's label and the progress dialog
 * shown by the map load. It then checks, by class, that the search box, both maps and the report
 * button are on screen.
 */
package pe.gob.valrilin.sucamecmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LanzadorTest {

    // Each launcher entry opens its screen with its action bar, its controls and a ready map.
    @Test
    public void cadaEntradaDelLanzadorAbreSuPantalla() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> entradas = Pantallas.lanzador();
        // Exactly two entries: the lookups below expect CSaludActivity and FeriasActivity.
        assertEquals(2, entradas.size());

        Map<Class<?>, Activity> pantallas = new HashMap<>();
        for (ResolveInfo entrada : entradas) {
            AppCompatActivity pantalla = (AppCompatActivity) Pantallas.abrir(
                    Class.forName(entrada.activityInfo.name).asSubclass(Activity.class), true);
            assertTrue(pantalla.getSupportActionBar().isShowing());
            assertEquals(entrada.loadLabel(pm).toString(), pantalla.getSupportActionBar().getTitle().toString());
            // onMapReady starts the load with its progress dialog.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            // Shown dialogs pile up across screens within one test, so each screen must add
            // exactly one: 1 after the first screen, 2 after the second.
            assertEquals(pantallas.size() + 1, ShadowDialog.getShownDialogs().size());
            // The map is keyed by class, so two entries for the same class would leave one screen
            // unchecked.
            pantallas.put(pantalla.getClass(), pantalla);
        }

        Activity csalud = pantallas.get(CSaludActivity.class);
        Activity ferias = pantallas.get(FeriasActivity.class);
        // isShown is true only if the view and each of its ancestors are visible and the view is
        // attached to a window.
        assertTrue(csalud.findViewById(R.id.actv_buscar).isShown());
        assertTrue(csalud.getFragmentManager().findFragmentById(R.id.mapa_csalud).getView().isShown());
        assertTrue(ferias.getFragmentManager().findFragmentById(R.id.mapa_ferias).getView().isShown());
        ArrayList<View> boton = new ArrayList<>();
        ferias.getWindow().getDecorView().findViewsWithText(boton, ferias.getString(R.string.reportar_feria), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(boton.get(0).isShown());
    }
}
