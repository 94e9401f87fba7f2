/*
 * Stand-in backend (see StubServer), core calls: salt, authentication, the session gate,
 * navigation, home content, push registration, file downloads and images.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class CoreApi implements StubServer.Area {
    private final Data data;
    private final JSONObject core;

    public CoreApi(Data data) throws Exception {
        this.data = data;
        core = Data.seed("core");
    }

    @Override
    public Resp handle(Req req) throws Exception {
        if (req.is("authenticate.asp")) {
            return "getSalt".equalsIgnoreCase(req.q("function")) ? salt(req) : authenticate(req);
        }
        if (req.path.startsWith("images/")) {
            return new Resp(200, Data.png(req.path)).header("Content-Type", "image/png");
        }
        if (req.path.endsWith("download.asp")) {
            return download(req);
        }
        if (req.user == null) {
            return Resp.status(401);
        }
        if (req.is("navigation2.asp")) {
            return Resp.json(navigation(req.user));
        }
        if (req.is("homecontent.asp")) {
            return Resp.json(home(req));
        }
        if (req.is("registerpush.asp")) {
            String token = req.header("RegToken");
            if (token == null || token.isEmpty()) {
                return Resp.status(400);
            }
            data.pushTokens.put(req.user.getString("email"), token);
            return Resp.status(200);
        }
        return null;
    }

    private Resp salt(Req req) throws Exception {
        JSONObject u = data.userByEmail(req.header("Email"));
        if (u == null) {
            return Resp.status(401);
        }
        String salt = Base64.getEncoder().encodeToString(u.getString("salt").getBytes(StandardCharsets.UTF_8));
        return Resp.status(200).header("UserSalt", salt);
    }

    private Resp authenticate(Req req) throws Exception {
        String auth = req.header("Authorization");
        if (auth == null || !auth.toLowerCase().startsWith("basic ")) {
            return Resp.status(401);
        }
        String given = auth.substring(6).trim();
        String email;
        try {
            String plain = new String(Base64.getDecoder().decode(given), StandardCharsets.UTF_8);
            email = plain.substring(0, plain.lastIndexOf(':'));
        } catch (Exception e) {
            return Resp.status(401);
        }
        JSONObject u = data.userByEmail(email);
        if (u == null || !Data.credential(u).equals(given)) {
            return Resp.status(401);
        }
        String[] session = data.newSession(u);
        JSONObject identity = new JSONObject();
        for (String k : new String[]{"userId", "user", "siteName", "email", "company", "emailFooter",
                "supportEmail", "contentEmail"}) {
            identity.put(k, u.get(k));
        }
        return Resp.json(identity).header("ICONAuthToken", session[0]).header("Set-Cookie", session[1]);
    }

    /** The navigation the user's role may see: the seed's headers, links filtered by role. */
    private JSONArray navigation(JSONObject user) throws Exception {
        String role = user.optString("role", "user");
        JSONArray out = new JSONArray();
        JSONArray nav = core.getJSONArray("navigation");
        for (int i = 0; i < nav.length(); i++) {
            JSONObject header = nav.getJSONObject(i);
            JSONArray roles = header.optJSONArray("roles");
            if (roles != null && !Data.contains(roles, role)) {
                continue;
            }
            JSONObject h = new JSONObject(header.toString());
            h.remove("roles");
            out.put(h);
        }
        return out;
    }

    /** The user's home buttons (2 to 4), each image an absolute URL on this server. */
    private JSONArray home(Req req) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray buttons = core.getJSONArray("home");
        JSONArray mine = req.user.optJSONArray("home");
        for (int i = 0; i < buttons.length() && out.length() < 4; i++) {
            JSONObject b = buttons.getJSONObject(i);
            if (mine != null && !Data.contains(mine, b.getString("type"))) {
                continue;
            }
            out.put(new JSONObject().put("url", req.abs("/images/home_" + b.getString("type") + ".png"))
                    .put("type", b.getString("type")).put("id", b.getInt("id")).put("typeId", b.getInt("typeId")));
        }
        return out;
    }

    /** Files by FileID (the last parameter), authenticated by the session cookie. */
    private Resp download(Req req) throws Exception {
        if (data.userByCookie(req.header("Cookie")) == null) {
            return Resp.status(401);
        }
        JSONObject f = data.files.get(req.qi("FileID", -1));
        if (f == null) {
            return Resp.status(404);
        }
        return Resp.file(data.fileBytes(f), f.getString("name"));
    }
}
