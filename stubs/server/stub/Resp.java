/* Stand-in backend (see StubServer): an answer. */
package stub;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Resp {
    public final int code;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    Resp(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public static Resp status(int code) {
        return new Resp(code, null);
    }

    /** 200 with a JSONObject, JSONArray or other value, as ASCII JSON. */
    public static Resp json(Object json) {
        Resp r = new Resp(200, StubServer.ascii(json));
        r.headers.put("Content-Type", "application/json");
        return r;
    }

    public static Resp text(int code, String text) {
        return new Resp(code, text.getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with a file, named in Content-Disposition. */
    public static Resp file(byte[] bytes, String name) {
        Resp r = new Resp(200, bytes);
        r.headers.put("Content-Disposition", "attachment; filename=\"" + name + "\"");
        return r;
    }

    public Resp header(String k, String v) {
        headers.put(k, v);
        return this;
    }
}
