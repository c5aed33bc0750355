/*
 * Stand-in for the servers this app talks to, which cannot be had here (see README). JDK only;
 * listens on 127.0.0.1 at the port given (8765 by default). Run: java stubs/StubServer.java [port]
 * It speaks HTTPS (twitter4j sends xAuth over https only) with a self-signed certificate for
 * 127.0.0.1 that it makes on first start in stubs/stub-keystore.p12; the tests trust that file.
 *
 * POST /oauth/access_token  Twitter's xAuth access-token endpoint: a form with non-empty
 *                           x_auth_username and x_auth_password answers a fresh oauth_token,
 *                           oauth_token_secret and the screen_name; anything else answers 401.
 *                           No signature is checked.
 * GET /version              the update server: the newest version that stubs/latest-version.txt
 *                           holds (versionCode, then the download address), read on each request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Path.of(System.getProperty("user.dir"), "stubs");
        Path versionFile = dir.resolve("latest-version.txt");
        Path keystore = dir.resolve("stub-keystore.p12");
        char[] password = "melrinex".toCharArray();
        if (!Files.exists(keystore)) {
            new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keystore.toString(), "-storepass", "melrinex",
                    "-alias", "stub", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1").inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(Files.newInputStream(keystore), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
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
