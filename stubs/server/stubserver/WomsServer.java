/*
 * Stand-in for the WOMS REST server, which is not to be had here: a small working replacement
 * with the JDK's HTTP server and Gson. It keeps tables in memory, loaded from a JSON data file
 * (table name -> array of rows, keys named as the app's beans' @SerializedName), and answers the
 * endpoints the app calls from one route table (Routes). Run by itself:
 *     java -cp <classes>:<gson.jar> stubserver.WomsServer stubs/server/data.json 8095
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WomsServer {

    /** The work of one endpoint: from the request's parameters to the object answered as JSON. */
    public interface Route {
        Object handle(Request request);
    }

    /** A request's parameters (query, form or multipart text fields) and uploaded files. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }
    }

    /** The server path of the uploaded files; each is answered under it as well. */
    static final String UPLOADS = "assets/uploads/img/rawdata/";

    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new HashMap<>();
    private final File uploadDir;
    private final HttpServer http;

    public WomsServer(File dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                tables.put(table.getKey(), table.getValue().getAsJsonArray());
            }
        }
        uploadDir = Files.createTempDirectory("woms-uploads").toFile();
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public static WomsServer start(File dataFile, int port) throws IOException {
        WomsServer server = new WomsServer(dataFile, port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        WomsServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("WOMS stand-in server on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The rows of a table (created empty when the data file has none). */
    public synchronized JsonArray table(String name) {
        JsonArray rows = tables.get(name);
        if (rows == null) {
            rows = new JsonArray();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Sets the work of an endpoint and answers the one it had. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** A route for every path that starts with the prefix (a path parameter follows it). */
    void prefixRoute(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    /** Keeps an uploaded file and answers its server path, under assets/uploads. */
    public String keepUpload(String fileName, byte[] content) {
        File file = new File(uploadDir, System.nanoTime() + "_" + new File(fileName).getName());
        try {
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return UPLOADS + file.getName();
    }

    /** The file an upload kept, by the name in its server path. */
    File upload(String name) {
        return new File(uploadDir, name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), request);
        }

        Route route = routes.get(path);
        if (route == null) {
            for (Map.Entry<String, Route> prefix : prefixRoutes.entrySet()) {
                if (path.startsWith(prefix.getKey())) {
                    request.params.put("path", path.substring(prefix.getKey().length()));
                    route = prefix.getValue();
                }
            }
        }
        int status = 200;
        Object answer;
        if (route == null) {
            status = 404;
            Map<String, String> noRoute = new LinkedHashMap<>(Routes.status(false));
            noRoute.put("message", "no route " + path);
            answer = noRoute;
        } else {
            synchronized (this) {
                answer = route.handle(request);
            }
        }
        // A file's bytes are answered as they are; anything else as JSON.
        boolean file = answer instanceof byte[];
        byte[] bytes = file ? (byte[]) answer : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Request request) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            request.params.put(name, value);
        }
    }

    // Each part: headers, a blank line, the content; a part with a filename is a file.
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            starts.add(i);
        }
        for (int p = 0; p + 1 < starts.size(); p++) {
            int from = starts.get(p) + delimiter.length + 2;
            int to = starts.get(p + 1) - 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, to);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                request.files.put(name, content);
                request.fileNames.put(name, fileName);
            } else {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
