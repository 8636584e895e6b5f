// Stand-in for the streaming servers' speed-test endpoint (a server that can't be had here): a
// small HTTP server on this machine, bound to 127.0.0.1, that reads the whole body of a POST and
// answers 200 with the number of bytes it read. The port comes from the system property
// velvatra.speedtest.port (0 or unset = any free port); start() returns the address to post to.
// UploadSpeedTestTask posts to each entry of "streamingServers" in the database, so a seed entry
// points at this server like this:
//   "streamingServers": { "local": { "region": "local", "streamingServer": "127.0.0.1",
//       "viewingServer": "http://127.0.0.1", "speedTestServer": "http://127.0.0.1:<port>/speedtest" } }
package tv.velvatra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class SpeedTestServer {

    public static final String PORT_PROPERTY = "velvatra.speedtest.port";
    public static final String PATH = "/speedtest";

    private static HttpServer server;

    private SpeedTestServer() {
    }

    /** Starts the server once; returns its address, http://127.0.0.1:<port>/speedtest. */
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
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            long count = 0;
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                count += n;
            }
            byte[] body = Long.toString(count).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
