/*
 * Stand-in for an Artifactory server: a small REST server over a local folder laid out as
 * <root>/<repo>/<group path>/<artifact>/<version>/<file>, answering under /artifactory/ the calls
 * that ArtifactoryUtil makes. It is not Artifactory and serves only those calls.
 */
package com.garnorio.integration.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ArtifactoryStandIn {
    private static final String BASE = "/artifactory/";

    /**
     * Serves the folder on 127.0.0.1 at the given port; 0 picks a free one.
     */
    public static HttpServer start(File root, int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, exchange -> {
            try {
                handle(root, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(File root, HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath().substring(BASE.length());
        if (path.equals("api/search/versions")) {
            final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            final Set<String> versions = new LinkedHashSet<>();
            for (final String repo : query.getOrDefault("repos", "").split(",")) {
                // When the query has no repos parameter, this stub searches no repository and
                // answers an empty list. Artifactory instead searches all repositories. Each
                // result also lacks the integration flag that Artifactory includes.
                final File[] folders = new File(root, repo + "/" + query.get("g") + "/" + query.get("a")).listFiles(File::isDirectory);
                if (!repo.isEmpty() && folders != null) {
                    for (final File folder : folders) {
                        versions.add(folder.getName());
                    }
                }
            }
            send(exchange, 200, list("results", "version", versions).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("api/storage/")) {
            final File file = new File(root, path.substring("api/storage/".length()));
            if (file.isDirectory()) {
                final Set<String> names = new LinkedHashSet<>();
                for (final File child : file.listFiles()) {
                    // Child uris are bare names here. Artifactory's folder info gives each child a
                    // uri with a leading slash and a folder flag.
                    names.add(child.getName());
                }
                send(exchange, 200, list("children", "uri", names).getBytes(StandardCharsets.UTF_8));
            } else if (file.isFile()) {
                final String lastModified = Instant.ofEpochMilli(file.lastModified()).toString();
                send(exchange, 200, ("{\"lastModified\":\"" + lastModified + "\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } else {
            final File file = new File(root, path);
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        final Map<String, String> values = new HashMap<>();
        for (final String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            final String[] nameAndValue = pair.split("=", 2);
            values.put(nameAndValue[0], nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static String list(String name, String field, Set<String> values) {
        final StringBuilder json = new StringBuilder("{\"" + name + "\":[");
        for (final String value : values) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",");
            json.append("{\"" + field + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        }
        return json.append("]}").toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Starts the stand-in by hand: arguments are the root folder and the port.
     */
    public static void main(String[] args) throws IOException {
        final HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Artifactory stand-in serving " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort() + BASE);
    }
}
