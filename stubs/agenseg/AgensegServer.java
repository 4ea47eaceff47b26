/*
 * Replacement for the agenseg web service (www.agenseg.example), which can't be had here. It
 * answers the two lists that the app reads, over HTTPS on 127.0.0.1:443, each a JSON array read
 * from a data file; any other path gets 404. con-servidor.sh starts it as:
 *   java AgensegServer.java <key store> <password> <data folder>
 */

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AgensegServer {

    // Path of each list and the data file that holds it.
    static final Map<String, String> LISTAS = Map.of(
            "/sel/webresources/rs/gamac/csalud/list", "csalud.json",
            "/sel/webresources/rs/gepp/ferias/list", "ferias.json");

    public static void main(String[] args) throws Exception {
        char[] clave = args[1].toCharArray();
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            almacen.load(in, clave);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(almacen, clave);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        Path datos = Path.of(args[2]);

        HttpsServer servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servidor.createContext("/", intercambio -> {
            String archivo = LISTAS.get(intercambio.getRequestURI().getPath());
            int estado = 404;
            byte[] cuerpo = "No encontrado".getBytes(StandardCharsets.UTF_8);
            if (archivo != null) {
                estado = 200;
                cuerpo = Files.readAllBytes(datos.resolve(archivo));
                intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            }
            intercambio.sendResponseHeaders(estado, cuerpo.length);
            try (OutputStream out = intercambio.getResponseBody()) {
                out.write(cuerpo);
            }
        });
        servidor.start();
    }
}
