// Stand-in for Google's geocoding web service (a server that can't be reached here): a small HTTP
// server on this machine, bound to 127.0.0.1, that answers the reverse-geocoding requests of the
// real google-maps-services client (GET /maps/api/geocode/json?latlng=LAT,LNG&key=...). It holds no
// place data: the one result's formatted_address is made from the requested coordinates, and a
// request whose latlng it can't read gets ZERO_RESULTS with no results. The port comes from the
// system property velvatra.geocoding.port (0 or unset = any free port); start() returns the base
// URL that the client's GeoApiContext is pointed at (setBaseUrlForTesting).
package tv.velvatra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class GeocodingServer {

    public static final String PORT_PROPERTY = "velvatra.geocoding.port";
    public static final String PATH = "/maps/api/geocode/json";

    private static HttpServer server;

    private GeocodingServer() {
    }

    /** Starts the server once; returns its base URL, http://127.0.0.1:<port>. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "0"));
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext(PATH, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            s.start();
            server = s;
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The address made from a latlng value "LAT,LNG", or null when it can't be read. */
    private static String addressOf(String latlng) {
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return String.format(Locale.US, "Near %.4f, %.4f", lat, lng);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String latlng = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("latlng=")) {
                    latlng = URLDecoder.decode(pair.substring("latlng=".length()), "UTF-8");
                }
            }
            String address = addressOf(latlng);
            String json = address == null
                    ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                    : "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + address + "\"}]}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
