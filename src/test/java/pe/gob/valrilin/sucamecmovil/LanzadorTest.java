package pe.gob.valrilin.sucamecmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanzadorTest {

    // J1: each launcher entry opens its screen with its action bar, its controls and a ready map.
    @Test
    public void cadaEntradaDelLanzadorAbreSuPantalla() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entradas = pm.queryIntentActivities(lanzador, 0);
        assertEquals(2, entradas.size());

        List<Activity> pantallas = new ArrayList<>();
        for (ResolveInfo entrada : entradas) {
            AppCompatActivity pantalla = (AppCompatActivity) Pantallas.abrir(
                    Class.forName(entrada.activityInfo.name).asSubclass(Activity.class), true);
            assertTrue(pantalla.getSupportActionBar().isShowing());
            assertEquals(entrada.loadLabel(pm).toString(), pantalla.getSupportActionBar().getTitle().toString());
            // onMapReady starts the load with its progress dialog.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertEquals(pantallas.size() + 1, ShadowDialog.getShownDialogs().size());
            pantallas.add(pantalla);
        }

        Activity csalud = pantallas.get(0) instanceof CSaludActivity ? pantallas.get(0) : pantallas.get(1);
        Activity ferias = pantallas.get(0) instanceof FeriasActivity ? pantallas.get(0) : pantallas.get(1);
        assertTrue(csalud.findViewById(R.id.actv_buscar).isShown());
        assertTrue(csalud.getFragmentManager().findFragmentById(R.id.mapa_csalud).getView().isShown());
        assertTrue(ferias.getFragmentManager().findFragmentById(R.id.mapa_ferias).getView().isShown());
        ArrayList<View> boton = new ArrayList<>();
        ferias.getWindow().getDecorView().findViewsWithText(boton, ferias.getString(R.string.reportar_feria), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, boton.size());
        assertTrue(boton.get(0).isShown());
    }
}
