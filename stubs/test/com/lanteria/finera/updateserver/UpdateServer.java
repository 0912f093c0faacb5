/*
 * Stand-in for the app's update server (its address and the server itself are not to be had): a
 * plain file server on 127.0.0.1 at a free port, built on the JDK's com.sun.net.httpserver. GET
 * /<name> answers with the file <name> from the folder the run gives it (the update XML, the APK,
 * the firmware), or 404 when there is none. The app is pointed at url() through its update-server
 * setting (AppConstants.UPDATE_SERVER_KEY).
 */
package com.lanteria.finera.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;

    private UpdateServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
                if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** Serves the files of folder until stop(). */
    public static UpdateServer start(File folder) throws IOException {
        return new UpdateServer(folder);
    }

    /** The server's address, "http://127.0.0.1:port/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
