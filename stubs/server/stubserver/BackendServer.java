// Stand-in for the app's backend: one HTTP server on 127.0.0.1 answering every URL the app uses (shared/api.md).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start: {@code java -cp <test classpath> stubserver.BackendServer [port] [apk]} (port 80 by default). The
 * hosts file stubs/hosts points the app's example hosts at 127.0.0.1. The APK that ver.json describes is the
 * file in the second argument or -Dstubserver.apk, its version -Dstubserver.verCode / verName / verInfo.
 */
public final class BackendServer {

    static final Store store = new Store();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern ROUTE = Pattern.compile(".*/travel_route_(\\d+)\\.html");
    private static final Pattern TRAVEL = Pattern.compile(".*/travel_view_detail-(\\d+)-\\d+\\.html");
    private static final Pattern DIARY = Pattern.compile(".*/home_travel_diary-(\\d+)-\\d+\\.html");

    private BackendServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        if (args.length > 1) System.setProperty("stubserver.apk", args[1]);
        create(port).start(); // non-daemon dispatcher: keeps running
        System.out.println("stubserver.BackendServer listening on 127.0.0.1:" + port);
    }

    /** Starts the server once per JVM on 127.0.0.1:80 with daemon threads; later calls do nothing. */
    public static synchronized void start() {
        if (System.getProperty("stubserver.port") != null) return; // shared by every class loader of the JVM
        try {
            HttpServer server = create(80);
            Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon status
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("stubserver.port", "80");
        } catch (BindException e) {
            System.err.println("stubserver: port 80 already in use, assuming a stand-in backend listens there");
            System.setProperty("stubserver.port", "80");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpServer create(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", BackendServer::handle);
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Map<String, String> fields = new HashMap<>();
            Map<String, Multipart.Part> files = new HashMap<>();
            Multipart.query(exchange.getRequestURI().getRawQuery(), fields);
            Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes(), fields, files);
            String path = exchange.getRequestURI().getPath();
            Object[] response;
            synchronized (store) {
                response = route(path, fields, files);
            }
            if (response == null) {
                code = 404;
                type = "text/plain; charset=utf-8";
                out = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                type = (String) response[0];
                out = (byte[]) response[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head || out.length == 0 ? -1 : out.length); // fixed length, never chunked
        if (!head) exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static Object[] json(Object value) {
        return new Object[] {"application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8)};
    }

    private static Object[] page(String html) {
        return html == null ? null : new Object[] {"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    private static Object[] image(byte[] data) {
        return data == null ? null : new Object[] {Images.type(data), data};
    }

    /** Content type and body for a path, or null for 404. Runs holding the store's lock. */
    private static Object[] route(String path, Map<String, String> fields, Map<String, Multipart.Part> files) throws IOException {
        Matcher m;
        if (path.endsWith("/travel_diary.php")) return json(store.call(fields.get("method_name"), fields, files));
        if (path.endsWith("/app_stat.php")) {
            store.stats.add(new HashMap<>(fields));
            return json(Store.st(1, null));
        }
        if (path.endsWith("/ver.json")) {
            Path apk = apk();
            Map<String, Object> v = Store.m("verCode", apk == null ? "0" : System.getProperty("stubserver.verCode", "1"),
                    "verName", apk == null ? "" : System.getProperty("stubserver.verName", "1.0"),
                    "info", apk == null ? "" : System.getProperty("stubserver.verInfo", ""));
            Charset gbk = Charset.forName("GBK");
            return new Object[] {"application/json; charset=GBK", GSON.toJson(Collections.singletonList(v)).getBytes(gbk)};
        }
        if (path.endsWith("/travel.apk")) {
            Path apk = apk();
            return apk == null ? null : new Object[] {"application/vnd.android.package-archive", Files.readAllBytes(apk)};
        }
        if (path.endsWith("/uc_server/avatar.php")) {
            Store.User u = store.user(fields.get("uid"));
            return image(u != null && u.avatar != null ? u.avatar : Images.defaultAvatar());
        }
        if (path.endsWith("/noavatar_middle.gif")) return image(Images.defaultAvatar());
        if (path.endsWith("/default_cover.jpg")) return image(Images.defaultCover());
        if (path.endsWith("/staticmap.php"))
            return image(Images.map(Double.parseDouble(Store.s(fields.get("lat"))), Double.parseDouble(Store.s(fields.get("lon")))));
        if (path.startsWith("/data/attachment/")) return image(store.files.get(path));
        if ((m = ROUTE.matcher(path)).matches()) return page(store.routePage(Integer.parseInt(m.group(1))));
        if ((m = TRAVEL.matcher(path)).matches()) return page(store.travelPage(Integer.parseInt(m.group(1))));
        if ((m = DIARY.matcher(path)).matches()) return page(store.diaryPage(Integer.parseInt(m.group(1))));
        if (path.endsWith("/home.php")) return page(store.activitiesPage());
        return null;
    }

    private static Path apk() {
        String p = System.getProperty("stubserver.apk");
        return p != null && Files.isRegularFile(Path.of(p)) ? Path.of(p) : null;
    }
}
