// Stand-in for the game SDK's back end, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the plug-in's three requests (push, event, idcheck) in JSON with state and msg.
// It records and prints each request; a real-name check is judged from its input alone.
package sdkbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SdkBackendStub {
    private final HttpServer server;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    public SdkBackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new SdkBackendStub(Integer.parseInt(args[0]));
        System.out.println("SDK back-end stand-in on 127.0.0.1:" + args[0]);
    }

    /** Each request received so far: its form fields, with "path" added. */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        form.put("path", path);
        requests.add(form);
        System.out.println("  back end received: " + form);

        int state = 1;
        String msg = "";
        if (path.equals("/idcheck")) {
            if (form.getOrDefault("real_name", "").trim().isEmpty()) {
                state = 0;
                msg = "姓名不能为空";
            } else if (!isResidentId(form.getOrDefault("id_card", ""))) {
                state = 0;
                msg = "身份证号码不正确";
            }
        } else if (!path.equals("/push") && !path.equals("/event")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] answer = ("{\"state\":" + state + ",\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** 17 digits and a check character by ISO 7064 MOD 11-2, as in a resident ID number. */
    static boolean isResidentId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum = (sum + (id.charAt(i) - '0')) * 2 % 11;
        }
        int check = (12 - sum) % 11;
        char expected = check == 10 ? 'X' : (char) ('0' + check);
        return Character.toUpperCase(id.charAt(17)) == expected;
    }
}
