/*
 * Stand-in for the hospital backend: a small HTTP server (JDK HttpServer) that answers the patient
 * app's /Imgive/api/<action> calls from the in-memory Store and serves the /upload/ files.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HospitalServer {

    private final Store store;
    private final File files;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "hospital-server");
            t.setDaemon(true);
            return t;
        }
    });

    private HospitalServer(Store store, File files) {
        this.store = store;
        this.files = files;
    }

    /**
     * Seeds the store from the file named by system property server.data (default
     * stubs/server/data.json) and serves the API plus the files under server.files (default
     * target/server-files) on apiPort, and the files alone on each of filePorts.
     */
    public static HospitalServer start(int apiPort, int... filePorts) throws IOException {
        File files = new File(System.getProperty("server.files", "target/server-files"));
        Store store = new Store(new File(System.getProperty("server.data", "stubs/server/data.json")), files);
        HospitalServer server = new HospitalServer(store, files);
        try {
            server.listen(apiPort, true);
            for (int port : filePorts) {
                if (port != server.apiPort()) {
                    server.listen(port, false);
                }
            }
        } catch (IOException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    public int apiPort() {
        return servers.get(0).getAddress().getPort();
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        pool.shutdownNow();
    }

    private void listen(int port, final boolean api) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex, api);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        s.setExecutor(pool);
        s.start();
        servers.add(s);
    }

    private void serve(HttpExchange ex, boolean api) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (api && path.startsWith("/Imgive/api/")) {
            String action = path.substring("/Imgive/api/".length());
            if (action.endsWith(".action")) {
                action = action.substring(0, action.length() - ".action".length());
            }
            api(ex, action);
        } else if (api && path.startsWith("/Imgive/upload/")) {
            file(ex, path.substring("/Imgive/".length()));
        } else if (path.startsWith("/upload/")) {
            file(ex, path.substring(1));
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String action) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        form(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Store.Upload up = null;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/") && boundary.find()) {
            up = multipart(body, boundary.group(1), params);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        Store.Reply r = store.call(action, params, up);
        if (r.html != null) {
            send(ex, r.code == 1 ? 200 : 404, "text/html;charset=UTF-8", r.html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject status = new JsonObject();
        status.addProperty("code", r.code);
        status.addProperty("msg", r.msg);
        JsonObject result = new JsonObject();
        result.addProperty("encoding", "UTF-8");
        result.add("status", status);
        result.add("data", r.data);
        JsonObject root = new JsonObject();
        root.add("result", result);
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, String rel) throws IOException {
        File f = new File(files, rel);
        if (Arrays.asList(rel.split("/")).contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain;charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = rel.endsWith(".apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(f.getName());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Adds the fields of an application/x-www-form-urlencoded string (UTF-8) to params. */
    private static void form(String s, Map<String, String> params) throws IOException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").trim();
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Puts the text fields (trimmed) into params and returns the first file part, if any. */
    private static Store.Upload multipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Store.Upload up = null;
        int i = indexOf(body, delim, 0);
        while (i >= 0) {
            int start = i + delim.length + 2;
            int headEnd = indexOf(body, blank, start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (fileName != null || (type.find() && !type.group(1).toLowerCase(Locale.US).startsWith("text/"))) {
                if (up == null) {
                    up = new Store.Upload();
                    up.fileName = fileName != null ? fileName : name;
                    up.bytes = data;
                }
            } else if (name != null) {
                params.put(name.trim(), new String(data, StandardCharsets.UTF_8).trim());
            }
            i = end + 2;
        }
        return up;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Options: --port N (default 4431), --file-ports 80,3389 (default; "" for none). */
    public static void main(String[] args) throws IOException {
        int port = 4431;
        String filePorts = "80,3389";
        for (int i = 0; i < args.length; i += 2) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--file-ports") && i + 1 < args.length) {
                filePorts = args[i + 1];
            } else {
                System.err.println("usage: HospitalServer [--port N] [--file-ports P1,P2]");
                System.exit(2);
            }
        }
        List<Integer> list = new ArrayList<Integer>();
        for (String p : filePorts.split(",")) {
            if (p.trim().length() > 0) {
                list.add(Integer.valueOf(p.trim()));
            }
        }
        int[] fp = new int[list.size()];
        for (int i = 0; i < fp.length; i++) {
            fp[i] = list.get(i);
        }
        final HospitalServer server = start(port, fp);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("HospitalServer ready: API on port " + server.apiPort() + " (/Imgive/api/), files "
                + server.files.getAbsolutePath() + " on ports " + server.apiPort() + (fp.length > 0 ? "," + filePorts : ""));
    }
}
