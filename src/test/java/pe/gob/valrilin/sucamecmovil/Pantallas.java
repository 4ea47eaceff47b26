package pe.gob.valrilin.sucamecmovil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Opens the app's screens as the tests need them, with the agenseg replacement's data. */
final class Pantallas {

    private Pantallas() {
    }

    /** The launcher entries, as the package manager resolves them from the manifest. */
    static List<ResolveInfo> lanzador() {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(lanzador, 0);
    }

    /** Starts a screen, lets its list load from the server and handles the result. */
    static <T extends Activity> T abrir(Class<T> clase, boolean conPermiso) {
        PausedExecutorService tareas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tareas);
        if (conPermiso) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        T pantalla = Robolectric.buildActivity(clase).setup().get();
        tareas.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return pantalla;
    }

    /** The map that the screen's one fragment hands out. */
    static GoogleMap mapa(Activity pantalla) {
        GoogleMap[] mapa = new GoogleMap[1];
        for (Fragment fragmento : pantalla.getFragmentManager().getFragments()) {
            if (fragmento instanceof MapFragment) {
                ((MapFragment) fragmento).getMapAsync(m -> mapa[0] = m);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return mapa[0];
    }

    /** A GPS fix through Android's LocationManager. */
    static void ubicar(double latitud, double longitud) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitud);
        fix.setLongitude(longitud);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list as the server replacement serves it. */
    static JSONArray datos(String archivo) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Path.of("stubs/agenseg/datos", archivo)), StandardCharsets.UTF_8));
    }
}
