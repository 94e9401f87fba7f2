/*
 * Stand-in backend (see StubServer), part of the stand-in for the app's API: the address book,
 * contacts.asp. Categories contacts, companies and properties are shared; personal lists the
 * signed-in user's own contact ids. Seed: stubs/data/seed/contacts.json.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsApi implements StubServer.Area {
    private final JSONObject seed;

    public ContactsApi(Data data) throws Exception {
        seed = Data.seed("contacts");
    }

    @Override
    public Resp handle(Req req) throws Exception {
        if (!req.is("contacts.asp")) {
            return null;
        }
        // Types 0 and 3 of the address book (contacts, personal) link by UserID, 1 by CompanyID,
        // 2 by PropertyID.
        if (req.query.containsKey("UserID")) {
            return details(req, "contacts", req.qi("UserID", -1));
        }
        if (req.query.containsKey("CompanyID")) {
            return details(req, "companies", req.qi("CompanyID", -1));
        }
        if (req.query.containsKey("PropertyID")) {
            return details(req, "properties", req.qi("PropertyID", -1));
        }
        String keyword = req.has("Keyword") ? req.q("Keyword").trim().toLowerCase() : "";
        JSONObject labels = seed.getJSONObject("labels");
        JSONObject out = new JSONObject();
        for (String cat : new String[]{"contacts", "companies", "properties"}) {
            out.put(cat, category(labels.getString(cat), seed.getJSONArray(cat), null, keyword));
        }
        JSONArray mine = seed.getJSONObject("personal").optJSONArray(String.valueOf(req.user.getInt("userId")));
        out.put("personal", category(labels.getString("personal"), seed.getJSONArray("contacts"),
                mine == null ? new JSONArray() : mine, keyword));
        return Resp.json(out);
    }

    /** {"name": label, "entries": [{name, id}]}, only ids in onlyIds when given, names containing keyword. */
    private static JSONObject category(String label, JSONArray all, JSONArray onlyIds, String keyword) throws Exception {
        JSONArray entries = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (onlyIds != null && !containsInt(onlyIds, c.getInt("id"))) {
                continue;
            }
            if (!c.getString("name").toLowerCase().contains(keyword)) {
                continue;
            }
            entries.put(new JSONObject().put("name", c.getString("name")).put("id", c.getInt("id")));
        }
        return new JSONObject().put("name", label).put("entries", entries);
    }

    /** An array with the one detail object, logo made absolute; [] for an unknown id. */
    private Resp details(Req req, String cat, int id) throws Exception {
        JSONArray all = seed.getJSONArray(cat);
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getInt("id") == id) {
                JSONObject d = new JSONObject(c.toString());
                if (d.getString("logo").startsWith("/")) {
                    d.put("logo", req.abs(d.getString("logo")));
                }
                return Resp.json(new JSONArray().put(d));
            }
        }
        return Resp.json(new JSONArray());
    }

    static boolean containsInt(JSONArray a, int v) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getInt(i) == v) {
                return true;
            }
        }
        return false;
    }
}
