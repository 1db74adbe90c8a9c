// Stand-in for the promoted-apps store server that ApiClient asks for ethink_store.php: a small HTTP
// server on loopback (a free port) that answers GET /ethink_store.php with a JSON data file, such as
// stubs/store/ethink_store.json ({"details":[{apps_name, app_links, app_icon, acc_link}, ...]}), where
// the mark @SERVER@ becomes this server's own address, and GET /icons/<name> with the PNG of that
// name from the icons folder beside the data file.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StoreServer {

    /** Starts serving data; the caller points the store address at "http://127.0.0.1:" + getAddress().getPort() + "/". */
    public static HttpServer start(final File data) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final File icons = new File(data.getAbsoluteFile().getParentFile(), "icons");
        server.createContext("/ethink_store.php", exchange -> {
            String self = "http://127.0.0.1:" + server.getAddress().getPort();
            String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).replace("@SERVER@", self);
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", exchange -> {
            File icon = new File(icons, new File(exchange.getRequestURI().getPath()).getName());
            if (icon.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            } else {
                send(exchange, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
