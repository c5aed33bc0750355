/*
 * Stand-in for the servers this app talks to, which cannot be had here (see README). JDK only;
 * listens on 127.0.0.1 at the port given (8765 by default). Run: java stubs/StubServer.java [port]
 *
 * POST /oauth/access_token  Twitter's xAuth access-token endpoint: a form with non-empty
 *                           x_auth_username and x_auth_password answers a fresh oauth_token,
 *                           oauth_token_secret and the screen_name; anything else answers 401.
 *                           No signature is checked.
 * GET /version              the update server: the newest version that stubs/latest-version.txt
 *                           holds (versionCode, then the download address), read on each request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path versionFile = Path.of(System.getProperty("user.dir"), "stubs", "latest-version.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/access_token", ex -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            String user = form.getOrDefault("x_auth_username", "");
            if (!"POST".equals(ex.getRequestMethod()) || user.isEmpty()
                    || form.getOrDefault("x_auth_password", "").isEmpty()) {
                answer(ex, 401, "Invalid xAuth username or password");
                return;
            }
            answer(ex, 200, "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret="
                    + UUID.randomUUID() + "&screen_name=" + URLEncoder.encode(user, StandardCharsets.UTF_8));
        });
        server.createContext("/version", ex -> answer(ex, 200, Files.readString(versionFile)));
        server.start();
        System.out.println("StubServer on 127.0.0.1:" + port);
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
