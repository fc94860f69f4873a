/* Stand-in for the maker's version server: answers every request with "OK" and the version it
 * was given, one a line. */
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class VersionServer {
    private final HttpServer http;

    public VersionServer(int port, int version) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", exchange -> {
            byte[] body = ("OK\n" + version + "\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
    }
}
