/*
 * Checks the static sede table in Datos. The names come out in row order, one per row, and a row
 * index gives that row's position and phone number.
 */
package pe.gob.valrilin.sucamecmovil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class DatosTest {

    // Names in table order, a row's position and its dialable phone number.
    @Test
    public void lasSedesSeLeenPorFila() {
        String[] nombres = Datos.obtenerSedes();
        assertEquals(Datos.sedes.length, nombres.length);
        assertEquals("LIMA", nombres[0]);
        assertEquals("ANCASH", nombres[1]);
        assertEquals("TACNA", nombres[nombres.length - 1]);

        LatLng ancash = Datos.obtenerLatLng(1);
        // Both coordinates are compared exactly, in one array check with delta 0.
        assertArrayEquals(new double[] {-9.119164, -78.525845}, new double[] {ancash.latitude, ancash.longitude}, 0);

        assertEquals("015550100", Datos.obtenerTelefono(0));
    }
}
