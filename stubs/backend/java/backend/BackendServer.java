/*
 * Stand-in for the fair's backend and for the feed of its Facebook page, which can't be had here:
 * a small HTTP server on this machine, at the address of the app's settings, serving the sample
 * data of a folder (stubs/backend/data).
 * - GET /CheckUpdates?date=yyyy-MM-dd-HH-mm: [{"WS_Url": service}] for each service whose data
 *   file changed since that date (the app's last update, in this machine's time zone); every
 *   service when the date is empty.
 * - GET /<service>: the service's data file, <service>.json.
 * - GET /<path>: the file at that path (hall maps and images, logos, the page's posts).
 * In a .json file ${BASE} stands for the server's own address.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackendServer {

    public static final String[] SERVICES = {"Espositori", "Eventi", "Convegni", "MacroMerceologie", "Mapimages"};

    private final File mData;
    private final String mBase;
    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    public BackendServer(File data, String baseUrl) throws IOException {
        mData = data;
        mBase = baseUrl;
        URI uri = URI.create(baseUrl);
        mServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The requests so far, in order: the path without its leading '/', then '?' and the query if
     * there is one.
     */
    public List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String rawQuery = exchange.getRequestURI().getRawQuery();
        mRequests.add(rawQuery == null ? path : path + "?" + rawQuery);
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.equals("CheckUpdates")) {
            body = checkUpdates(query(rawQuery, "date"));
        } else {
            File file = new File(mData, path);
            if (!file.isFile()) {
                file = new File(mData, path + ".json");
            }
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("${BASE}", mBase).getBytes(StandardCharsets.UTF_8);
                } else {
                    type = Files.probeContentType(file.toPath());
                }
            }
        }
        exchange.getResponseHeaders().add("Connection", "close");
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            if (type != null) {
                exchange.getResponseHeaders().add("Content-Type", type);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] checkUpdates(String date) {
        long since = Long.MIN_VALUE;
        if (date != null && !date.isEmpty()) {
            try {
                since = new SimpleDateFormat("yyyy-MM-dd-HH-mm").parse(date).getTime();
            } catch (ParseException e) {
                // An unreadable date asks for everything, as an empty one does.
            }
        }
        StringBuilder json = new StringBuilder("[");
        for (String service : SERVICES) {
            if (new File(mData, service + ".json").lastModified() >= since) {
                json.append(json.length() > 1 ? "," : "").append("{\"WS_Url\":\"").append(service).append("\"}");
            }
        }
        return json.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name)) {
                    return parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
                }
            }
        }
        return null;
    }
}
