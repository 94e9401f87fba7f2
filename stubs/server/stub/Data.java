/*
 * Stand-in backend (see StubServer): the data it holds in memory. Seed files are
 * stubs/data/seed/<area>.json on the class path; sessions, push tokens and the file table are
 * made at run time.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Data {
    public final JSONArray users;
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> cookies = new ConcurrentHashMap<>();
    /** Push tokens sent by RegisterPush.asp, by user e-mail. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Downloadable files by id: {"name": file name, "title": ..., "bytes": optional Base64}. */
    public final Map<Integer, JSONObject> files = new ConcurrentHashMap<>();

    public Data() throws Exception {
        users = seed("users").getJSONArray("users");
    }

    /** The seed of one area, a fresh copy each call. */
    public static JSONObject seed(String area) throws Exception {
        try (InputStream in = Data.class.getResourceAsStream("/seed/" + area + ".json")) {
            return new JSONObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
        }
    }

    public static boolean contains(JSONArray a, String value) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    public JSONObject userByEmail(String email) throws Exception {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equalsIgnoreCase(String.valueOf(email))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    public JSONObject userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public JSONObject userByCookie(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            JSONObject u = cookies.get(part.trim());
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    /** A new token and session cookie for the user; returns {token, cookie}. */
    public String[] newSession(JSONObject user) {
        String token = UUID.randomUUID().toString();
        String cookie = "STUBSESSION=" + UUID.randomUUID();
        tokens.put(token, user);
        cookies.put(cookie, user);
        return new String[]{token, cookie};
    }

    /** Ends every session, as the real server does when logins expire. */
    public void expireSessions() {
        tokens.clear();
        cookies.clear();
    }

    public static String sha256hex(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : d) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    /** The Basic credential the app sends: Base64(user + ":" + sha256hex(password + salt)). */
    public static String credential(JSONObject user) throws Exception {
        String plain = user.getString("email") + ":" + user.getString("hash");
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    public String firstUserHint() throws Exception {
        JSONObject u = users.getJSONObject(0);
        return u.getString("email") + " / " + u.optString("hint");
    }

    /** Registers a downloadable file; its bytes are made from its name and title when none given. */
    public void addFile(int id, String name, String title) throws Exception {
        files.put(id, new JSONObject().put("name", name).put("title", title));
    }

    public byte[] fileBytes(JSONObject f) throws Exception {
        if (f.has("bytes")) {
            return Base64.getDecoder().decode(f.getString("bytes"));
        }
        String name = f.getString("name").toLowerCase();
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            return png(name);
        }
        String text = f.optString("title", name);
        if (name.endsWith(".pdf")) {
            String content = "BT /F1 18 Tf 40 760 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
            return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                    + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Contents 4 0 R"
                    + "/Resources<</Font<</F1 5 0 R>>>>>>endobj\n"
                    + "4 0 obj<</Length " + content.length() + ">>stream\n" + content + "\nendstream endobj\n"
                    + "5 0 obj<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>endobj\n"
                    + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
        }
        return (text + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A small PNG, one solid colour chosen from the name. */
    public static byte[] png(String name) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
