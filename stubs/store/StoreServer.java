// Stand-in for the promoted-apps store server that ApiClient asks for ethink_store.php: a small HTTP
// server on loopback (a free port) that answers GET /ethink_store.php with a JSON data file, such as
// stubs/store/ethink_store.json ({"details":[{apps_name, app_links, app_icon, acc_link}, ...]}).
package store;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StoreServer {

    /** Starts serving data; the caller points the store address at "http://127.0.0.1:" + getAddress().getPort() + "/". */
    public static HttpServer start(final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ethink_store.php", exchange -> {
            byte[] body = Files.readAllBytes(data.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
