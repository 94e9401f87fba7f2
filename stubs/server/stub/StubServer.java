/*
 * Stand-in for the app's backend API (the portal's /api/v2 server), which can't be had here.
 * A small HTTPS server on the JDK's own HttpsServer, loopback only. Every answer is computed from
 * the seed data in stubs/data (kept in memory and changed by the calls that change things) and
 * the request. Each area of the API is one class implementing Area; see ../shared/API.md.
 *
 * Standalone: mvn -q test-compile exec:java -Dstub.port=8443, then type https://localhost:8443
 * as the site in the login form.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One area of the API: answers the requests it knows, or null for the next area. */
    public interface Area {
        Resp handle(Req req) throws Exception;
    }

    /** The areas, in the order they are asked; a missing class is skipped. */
    private static final String[] AREAS = {
            "stub.CoreApi", "stub.ProjectsApi", "stub.DocSearchApi", "stub.ContactsApi",
            "stub.StandardsApi", "stub.InboxApi", "stub.DocShareApi"};

    private final List<HttpsServer> servers = new ArrayList<>();
    private final List<Area> areas = new ArrayList<>();
    public final Data data;
    private int port;

    public StubServer() throws Exception {
        data = new Data();
        for (String name : AREAS) {
            try {
                areas.add((Area) Class.forName(name).getConstructor(Data.class).newInstance(data));
            } catch (ClassNotFoundException e) {
                // area not written
            }
        }
    }

    /** Listens on 127.0.0.1:port (0 = any free port); returns the port. */
    public int start(int port) throws Exception {
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        s.createContext("/", this::serve);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        servers.add(s);
        if (this.port == 0) {
            this.port = s.getAddress().getPort();
        }
        return s.getAddress().getPort();
    }

    public int getPort() {
        return port;
    }

    public String site() {
        return "https://localhost:" + port;
    }

    public void stop() {
        for (HttpsServer s : servers) {
            s.stop(0);
        }
        servers.clear();
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stub.keystore", "target/stub-keystore.p12");
        char[] pass = System.getProperty("stub.keystorePassword", "stubpass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req(ex, readAll(ex.getRequestBody()), data);
            resp = null;
            for (Area a : areas) {
                resp = a.handle(req);
                if (resp != null) {
                    break;
                }
            }
            if (resp == null) {
                resp = Resp.status(404);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.status(500);
        }
        resp.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        byte[] body = resp.body == null ? new byte[0] : resp.body;
        ex.sendResponseHeaders(resp.code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** JSON text as ASCII with \\uXXXX escapes (the app reads answers as ISO-8859-1). */
    static byte[] ascii(Object json) {
        String s = json instanceof JSONObject || json instanceof JSONArray ? json.toString() : String.valueOf(json);
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c < 128) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        int port = server.start(Integer.getInteger("stub.port", 8443));
        String demo = System.getProperty("stub.demoPort");
        if (demo != null) {
            server.start(Integer.parseInt(demo));
        }
        System.out.println("Stand-in server: site https://localhost:" + port + "  user "
                + server.data.firstUserHint());
    }
}
