// Stand-in for the resource server (L.resHost: effect files, gift pictures) and the host's avatar server: serves the files of stubs/resource-server by path on 127.0.0.1.
package com.rennonix.happy.test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ResourceServer {
    static final File ROOT = new File("stubs/resource-server");
    static String url;

    /** Starts the server on a free port the first time; its address, such as http://127.0.0.1:40123. */
    public static synchronized String url() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        File file = new File(ROOT, exchange.getRequestURI().getPath());
                        boolean found = file.isFile();
                        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                        OutputStream out = exchange.getResponseBody();
                        out.write(body);
                        out.close();
                    }
                });
                server.start();
                url = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return url;
    }
}
