// Stand-in for the licence server (refresh /refresh.sjs, login /login.sjs, ownership check),
// which can't be had here. It always refuses: every request on any path gets the same DENIED reply.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class LicenseServer {
    static final String DENIED = "{\"code\":\"DENIED\",\"msg\":\"This licence server grants no licence\"}";

    private LicenseServer() {}

    /** Binds 127.0.0.1 (port 0 = any free port) and returns the started server. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] body = DENIED.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(Integer.parseInt(args[0]));
        System.out.println("Licence stand-in (always DENIED) listening on http://127.0.0.1:" + s.getAddress().getPort() + "/");
    }
}
