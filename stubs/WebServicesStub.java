package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the web services the app reaches over HTTP: the cell-location service
 * (/cell2locinfo answers "1" for an allowed MCC, else "0"), the connect-address list and the file
 * downloads. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so requests come
 * with absolute URIs and are told apart by their path alone. Settings come from stubs.properties.
 * Each request is printed to standard output and kept in {@link #requests}.
 */
public final class WebServicesStub {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Properties settings;
    private HttpServer server;

    public WebServicesStub(Properties settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        WebServicesStub stub = new WebServicesStub(GameServerStub.load(args.length > 0 ? args[0] : "stubs/stubs.properties"));
        System.out.println("web services stand-in on 127.0.0.1:" + stub.start());
    }

    /** Binds web.port (0 takes a free one) and returns the port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(settings.getProperty("web.port", "0"))), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        System.out.println("web stand-in got: " + uri);
        String path = uri.getPath();
        if (path.equals("/cell2locinfo")) {
            String mcc = "";
            for (String pair : String.valueOf(uri.getQuery()).split("&")) {
                if (pair.startsWith("mcc=")) {
                    mcc = pair.substring(4);
                }
            }
            List<String> allowed = Arrays.asList(settings.getProperty("allowed.mcc", "").split("\\s*,\\s*"));
            reply(exchange, 200, (allowed.contains(mcc) ? "1" : "0").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(settings.getProperty("address.path", "/address"))) {
            StringBuilder json = new StringBuilder("[");
            for (String entry : settings.getProperty("address.list", "").split("\\s*,\\s*")) {
                int colon = entry.lastIndexOf(':');
                if (colon > 0) {
                    json.append(json.length() > 1 ? "," : "").append("{\"ip\":")
                            .append(GameServerStub.quote(entry.substring(0, colon)))
                            .append(",\"port\":").append(Integer.parseInt(entry.substring(colon + 1))).append('}');
                }
            }
            reply(exchange, 200, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(settings.getProperty("download.dir", "stubs/files"), path);
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
