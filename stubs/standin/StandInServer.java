// Stand-in for the app's servers: a small HTTP server on the loopback address that answers the
// app's requests from route classes (one per area, listed in ROUTES) and the files in
// stubs/standin/data/. Point the app at it with ServerConfig.baseUrl = server.baseUrl().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** The route sets, one per area. */
    static final Routes[] ROUTES = {
        new MaterialRoutes(),
        new WaterRoutes(),
        new ShareRoutes(),
        new StatisticsRoutes(),
    };

    /** Registers an area's handlers on a server. */
    public interface Routes {
        void register(StandInServer server);
    }

    /** Answers the requests under one path prefix. */
    public interface Handler {
        Reply serve(Request req) throws IOException;
    }

    /** One request: method, path, decoded query, raw body and, for form posts, the fields. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        /** Fields of an urlencoded or multipart post (multipart text parts). */
        public final Map<String, String> form;
        /** File parts of a multipart post, by field name. */
        public final Map<String, byte[]> files;

        Request(String method, String path, Map<String, String> query, byte[] body,
                Map<String, String> form, Map<String, byte[]> files) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.form = form;
            this.files = files;
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    /** Handlers by path prefix; the longest matching prefix serves. */
    private final Map<String, Handler> handlers = new TreeMap<String, Handler>();

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StandInServer result = new StandInServer(http);
        for (Routes routes : ROUTES) {
            routes.register(result);
        }
        http.createContext("/", exchange -> result.dispatch(exchange));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return result;
    }

    public void handle(String pathPrefix, Handler handler) {
        synchronized (handlers) {
            handlers.put(pathPrefix, handler);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A data file's bytes, from stubs/standin/data/ under the working directory. */
    public static byte[] readData(String name) throws IOException {
        return Files.readAllBytes(new File("stubs/standin/data", name).toPath());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = null;
            int matched = -1;
            synchronized (handlers) {
                for (Map.Entry<String, Handler> entry : handlers.entrySet()) {
                    if (path.startsWith(entry.getKey()) && entry.getKey().length() > matched) {
                        handler = entry.getValue();
                        matched = entry.getKey().length();
                    }
                }
            }
            Reply reply;
            if (handler == null) {
                reply = new Reply(404, "text/plain", ("no route for " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] body = readAll(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> form = new LinkedHashMap<String, String>();
                Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    form = parseQuery(new String(body, StandardCharsets.UTF_8));
                } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    parseMultipart(body, contentType, form, files);
                }
                Request request = new Request(exchange.getRequestMethod(), path,
                        parseQuery(exchange.getRequestURI().getRawQuery()), body, form, files);
                try {
                    reply = handler.serve(request);
                } catch (RuntimeException e) {
                    reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } finally {
            exchange.close();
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

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    /** Splits a multipart body at its boundary into text fields and file parts. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form,
            Map<String, byte[]> files) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = headerValue(headers, "name");
                if (name != null) {
                    if (headerValue(headers, "filename") != null) {
                        files.put(name, content);
                    } else {
                        form.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StandInServer server = start(port);
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
