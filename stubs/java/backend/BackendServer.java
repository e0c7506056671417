// Stands in for the app's backend: a small HTTP server on 127.0.0.1 that computes every reply from its in-memory store and the request (no canned answers).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The stand-in backend for tests and local runs. Every path under /api/webservice.php/&lt;action&gt;
 * goes to the action of that name (see {@link Actions}); parameters come uniformly from the query
 * string or the body (see {@link Request}). Uploaded files are served back under /files/&lt;name&gt;.
 * An unknown action gets HTTP 404 with a JSON error body; a missing parameter gets HTTP 200 with
 * {"status":"NOK","result":{"message":...}}.
 */
public class BackendServer {

    static final String API_PATH = "/api/webservice.php";
    static final String FILES_PATH = "/files/";
    private static final String SEED = "/backend/seed.json";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Actions.Action> actions;

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.actions = new Actions(this, store).table();
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        http.createContext(API_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleApi(exchange);
            }
        });
        http.createContext(FILES_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleFile(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 with a fresh store read from the seed; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, Store.load(SEED));
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The web-service base the app's "wsurl" pref takes: http://127.0.0.1:PORT/api/webservice.php */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API_PATH;
    }

    /** Base of the URLs under which stored files are served (ends with '/'). */
    public String filesUrl() {
        return "http://127.0.0.1:" + port() + FILES_PATH;
    }

    /** What the server keeps, for assertions. */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String rest = exchange.getRequestURI().getPath().substring(API_PATH.length());
            String name = "";
            if (rest.startsWith("/")) {
                int end = rest.indexOf('/', 1);
                name = end < 0 ? rest.substring(1) : rest.substring(1, end);
            }
            Actions.Action action = actions.get(name);
            Request request;
            try {
                request = Request.read(exchange, name);
            } catch (IOException e) {
                send(exchange, 400, Actions.fail("Bad request: " + e.getMessage()));
                return;
            }
            if (action == null) {
                send(exchange, 404, Actions.fail("Unknown action: " + (name.isEmpty() ? rest : name)));
                return;
            }
            JSONObject reply;
            try {
                reply = action.handle(request);
            } catch (Request.MissingParameterException e) {
                reply = Actions.fail(e.getMessage());
            }
            send(exchange, 200, reply);
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, Actions.fail("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        try {
            Request.readAll(exchange.getRequestBody());
            String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
            Store.StoredFile file = store.getFile(name);
            if (file == null) {
                send(exchange, 404, Actions.fail("No such file: " + name));
                return;
            }
            byte[] bytes = file.getBytes();
            exchange.getResponseHeaders().set("Content-Type", file.getContentType());
            boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
            if (!head) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
