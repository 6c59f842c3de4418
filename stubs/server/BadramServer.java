package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Badram's PHP server at http://203.0.113.10/, which cannot be had: a small
 * in-process HTTP server on 127.0.0.1, reached through the JVM's http.proxyHost/http.proxyPort.
 * It routes by the PHP file name (the folder before it is ignored), reads form-urlencoded and
 * multipart bodies, keeps its data in memory ({@link Db}) and serves uploaded files back.
 * The handlers live in one class per area, each registering the endpoints the app calls.
 */
public class BadramServer {
    public interface Handler {
        /** Answers a String (plain text) or a JSON text built with {@link Db#json}. */
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        /** The parameter's value, or "" when it was not sent. */
        public String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The first of several names the app uses for one parameter. */
        public String p(String... names) {
            for (String name : names) if (params.containsKey(name)) return params.get(name);
            return "";
        }
    }

    private static BadramServer instance;
    public final Db db = new Db();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswered;

    /** Starts the stand-in once per process and points the JVM's HTTP proxy at it. */
    public static synchronized BadramServer start() throws IOException {
        if (instance != null) return instance;
        BadramServer server = new BadramServer();
        server.db.seed();
        Users.register(server);
        Periods.register(server);
        Records.register(server);
        Notes.register(server);
        Messages.register(server);
        Devices.register(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        instance = server;
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** No request has been in hand for the given time: what the app sent has been answered. */
    public boolean quietFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    /** Routes the PHP file to the handler; returns the handler it replaces. */
    public Handler on(String phpFile, Handler handler) {
        return routes.put(phpFile, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        try {
            if (path.contains("/uploads/")) {
                body = db.upload(name);
                type = "image/jpeg";
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } else {
                Handler handler = routes.get(name);
                if (handler == null) {
                    status = 404;
                    body = ("no route " + name).getBytes(StandardCharsets.UTF_8);
                } else {
                    Request request = parse(exchange);
                    Object answer;
                    synchronized (db) {
                        answer = handler.handle(request);
                    }
                    String text = String.valueOf(answer);
                    if (text.startsWith("[") || text.startsWith("{")) type = "application/json; charset=utf-8";
                    else if (text.startsWith("<")) type = "text/html; charset=utf-8";
                    body = text.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) readForm(query, request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null) return request;
        if (contentType.startsWith("multipart/form-data")) {
            readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void readForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void readMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) starts.add(i);
        for (int k = 0; k + 1 < starts.size(); k++) {
            int partStart = starts.get(k) + delimiter.length + 2;
            int partEnd = starts.get(k + 1) - 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > partEnd) continue;
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, partEnd);
            if (fileName != null) {
                request.files.put(name, content);
                request.fileNames.put(name, fileName);
            } else {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A fresh ordered map for building rows and answers. */
    public static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) row.put(keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }
}
