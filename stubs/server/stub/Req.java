/* Stand-in backend (see StubServer): one request, its query read case-insensitively. */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class Req {
    public final String method;
    /** Lower-case path with "/api/v2/" and repeated slashes taken off, e.g. "projects/info.asp". */
    public final String path;
    public final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final byte[] body;
    public final String site;
    /** The signed-in user (by token, or by session cookie for downloads), or null. */
    public final JSONObject user;
    private final HttpExchange ex;

    Req(HttpExchange ex, byte[] body, Data data) throws Exception {
        this.ex = ex;
        this.body = body;
        method = ex.getRequestMethod();
        // "//api/..." (a site typed with a trailing slash) would parse as an authority: split by hand.
        String uri = ex.getRequestURI().toString();
        int qm = uri.indexOf('?');
        String p = (qm < 0 ? uri : uri.substring(0, qm)).replaceAll("/+", "/").toLowerCase();
        path = p.startsWith("/api/v2/") ? p.substring(8) : p.substring(1);
        String raw = qm < 0 ? null : uri.substring(qm + 1);
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(k), decode(v));
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        site = "https://" + host;
        JSONObject u = data.userByToken(header("Cookie-ICON-Auth"));
        if (u == null) {
            u = data.userByCookie(header("Cookie"));
        }
        user = u;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public String q(String name) {
        return query.get(name);
    }

    public boolean has(String name) {
        String v = query.get(name);
        return v != null && !v.isEmpty();
    }

    public int qi(String name, int dflt) {
        try {
            return Integer.parseInt(query.get(name).trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public boolean is(String p) {
        return path.equals(p);
    }

    /** An absolute URL on this server for a path such as "/images/a.png". */
    public String abs(String p) {
        return site + p;
    }
}
