/*
 * Holds a fixed table of thirteen offices, one row each, and static helpers that read it by row
 * index. obtenerSedes lists the first column in row order, so an index into that list is the
 * posicion the other two helpers take. A posicion outside 0 to 12 throws
 * ArrayIndexOutOfBoundsException.
 */
package pe.gob.valrilin.sucamecmovil;

import com.google.android.gms.maps.model.LatLng;

public class Datos {

    /*
        *************************
        * Datos para las sedes
        *************************
     */
    //Datos de las sedes
    public static String[][] sedes = {
            //Nombre, Ubicación, Telefono, Latitud, Longitud, Icono
            {"LIMA", "Av. Ejemplo 100 - Lima", "(01)555-0100", "-12.0965474", "-77.0591951","ic_sede_lima"},
            {"ANCASH", "Calle Ejemplo 101, Ancash", "(043)555101", "-9.119164", "-78.525845","ic_sede_ancash"},
            {"AREQUIPA", "Calle Ejemplo 102, Arequipa", "(054)555102", "-16.406627", "-71.528363","ic_sede_arequipa"},
            {"CAJAMARCA", "Calle Ejemplo 103, Cajamarca", "(076) - 555103", "-7.147748", "-78.515553","ic_sede_cajamarca"},
            {"CUSCO", "Calle Ejemplo 104, Cusco", "(084)555104", "-13.522314", "-71.947973","ic_sede_cusco"},
            {"ICA", "Calle Ejemplo 105, Ica", "(056)555105", "-14.070438", "-75.730894","ic_sede_ica"},
            {"JUNIN", "Calle Ejemplo 106, Junin", "(064)555106", "-12.047316", "-75.216740","ic_sede_junin"},
            {"LA LIBERTAD", "Calle Ejemplo 107, La Libertad", "(044)555107", "-8.117581", "-79.035644","ic_sede_lalibertad"},
            {"LAMBAYEQUE", "Calle Ejemplo 108, Lambayeque", "(074)555108", "-6.785909", "-79.843669","ic_sede_lambayeque"},
            {"LORETO", "Calle Ejemplo 109, Loreto", "(065)555109", "-3.752901", "-73.255896","ic_sede_loreto"},
            {"PIURA", "Calle Ejemplo 110, Piura", "(073)555110", "-5.191050", "-80.619111","ic_sede_piura"},
            {"PUNO", "Calle Ejemplo 111, Puno", "(051)555111", "-15.841432", "-70.020957","ic_sede_puno"},
            {"TACNA", "Calle Ejemplo 112, Tacna", "(052)555112", "-18.018959", "-70.247672","ic_sede_tacna"}
    };

    //Opciones para las acciones
    public static String[] acciones = {"Llamar","Ver en el mapa"};

    //Funcion que obtiene las sedes
    public static String[] obtenerSedes(){
        // Keeps table order so that index i here names row i of sedes.
        String[] nombresSedes = new String[sedes.length];
        for(int i=0;i<sedes.length;i++){
            nombresSedes[i] = sedes[i][0];
        }
        return nombresSedes;
    }

    //Funcion que obtiene la latitud y longitud de la sede seleccionada
    public static LatLng obtenerLatLng(int posicion){
        // Columns 3 and 4 are stored as text and parsed on every call; row 0 gives -12.0965474,
        // -77.0591951.
        return new LatLng(Double.parseDouble(sedes[posicion][3]), Double.parseDouble(sedes[posicion][4]));
    }

    //Funcion que obtiene el telefono de la sede seleccionada
    public static String obtenerTelefono(int posicion){
        // Strips dashes and parentheses but keeps spaces: row 0 gives 015550100, while the
        // CAJAMARCA row, "(076) - 555103", gives "076  555103" with two spaces.
        return sedes[posicion][2].replace("-","").replace("(","").replace(")","");
    }
}
