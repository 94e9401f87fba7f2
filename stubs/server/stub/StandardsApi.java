/*
 * Stand-in backend (see StubServer), part of the stand-in for the app's API: standards.
 * Datasheets (item, policy, flex and room pages), the right-drawer section lists, the room
 * datasheet tree and the standards search. Seed: stubs/data/seed/standards.json; "{site}" in it
 * becomes this server's site, file ids become download.asp URLs (files registered at start).
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandardsApi implements StubServer.Area {
    /** Search parameters the app sends and the page "search" field each one filters on. */
    private static final String[][] FILTERS = {
            {"DepartmentCodeID", "department"}, {"DepartmentID", "option"}, {"SupplierId", "supplier"},
            {"PrimaryCat", "primary"}, {"SecondaryCat", "secondary"}, {"TertiaryCat", "tertiary"},
            {"DisciplineTypeID", "disciplineType"}, {"DisciplineID", "discipline"}, {"FormatID", "format"},
            // The app's "series" spinner lists the packages and sends a package id as SeriesID; its
            // "package" spinner lists a package's series and sends a series id as PackageID.
            {"SeriesID", "package"}, {"PackageID", "series"}, {"Status", "status"}};

    private final JSONObject seed;
    private final JSONArray pages;
    private final JSONObject files = new JSONObject();

    public StandardsApi(Data data) throws Exception {
        seed = Data.seed("standards");
        pages = seed.getJSONArray("pages");
        JSONArray f = seed.getJSONArray("files");
        for (int i = 0; i < f.length(); i++) {
            JSONObject file = f.getJSONObject(i);
            files.put(String.valueOf(file.getInt("id")), file);
            data.addFile(file.getInt("id"), file.getString("name"), file.getString("title"));
        }
    }

    @Override
    public Resp handle(Req req) throws Exception {
        switch (req.path) {
            case "standards/itemdatasheets.asp":
                // The right drawer opens policy and flex pages through this call too.
                return datasheet(req, page(req.qi("ItemID", -1), "item", "policy", "flex"));
            case "standards/policies.asp":
                return datasheet(req, page(req.qi("ItemID", -1), "policy"));
            case "standards/flexpages.asp":
                return datasheet(req, page(req.qi("ItemID", -1), "flex"));
            case "standards/policysections.asp":
                return Resp.json(sections(seed.getJSONArray("policySections")));
            case "standards/flexsections.asp": {
                JSONArray s = seed.getJSONObject("flexSections").optJSONArray(String.valueOf(req.qi("ItemID", -1)));
                return Resp.json(s == null ? new JSONArray() : sections(s));
            }
            case "standards/roomdatasheets2.asp":
                if (!req.query.containsKey("ItemID") && !req.query.containsKey("DepartmentID")) {
                    return Resp.json(roomTree());
                }
                return datasheet(req, room(req));
            case "standards/standardsearch.asp":
                return Resp.json(isSearch(req) ? search(req) : seed.getJSONObject("filters"));
            default:
                return null;
        }
    }

    private JSONObject page(int id, String... kinds) throws Exception {
        for (int i = 0; i < pages.length(); i++) {
            JSONObject p = pages.getJSONObject(i);
            if (p.getInt("itemId") == id) {
                for (String k : kinds) {
                    if (k.equals(p.getString("kind"))) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /** [{"name", "subSections":[{"name","id"}]}] from seed sections listing page ids. */
    private JSONArray sections(JSONArray seedSections) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < seedSections.length(); i++) {
            JSONObject s = seedSections.getJSONObject(i);
            JSONArray subs = new JSONArray();
            JSONArray ids = s.getJSONArray("subSections");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject p = page(ids.getInt(j), "item", "policy", "flex");
                subs.put(new JSONObject().put("name", p.getString("name")).put("id", ids.getInt(j)));
            }
            out.put(new JSONObject().put("name", s.getString("name")).put("subSections", subs));
        }
        return out;
    }

    /** Departments, their options and rooms, each room with the ids the room datasheet call takes. */
    private JSONArray roomTree() throws Exception {
        JSONArray out = new JSONArray();
        JSONArray tree = seed.getJSONArray("roomTree");
        for (int i = 0; i < tree.length(); i++) {
            JSONObject d = tree.getJSONObject(i);
            JSONArray options = new JSONArray();
            for (int j = 0; j < d.getJSONArray("options").length(); j++) {
                JSONObject o = d.getJSONArray("options").getJSONObject(j);
                JSONArray rooms = new JSONArray();
                for (int k = 0; k < o.getJSONArray("rooms").length(); k++) {
                    int id = o.getJSONArray("rooms").getInt(k);
                    JSONObject r = new JSONObject().put("name", page(id, "room").getString("name")).put("deptID", d.getInt("id"));
                    if (o.has("subDeptId")) {
                        r.put("subDeptID", o.getInt("subDeptId"));
                    }
                    rooms.put(r.put("itemID", id));
                }
                options.put(new JSONObject().put("name", o.getString("name")).put("rooms", rooms));
            }
            out.put(new JSONObject().put("name", d.getString("name")).put("options", options));
        }
        return out;
    }

    /** The room page whose place in the tree matches DepartmentID, SubDepartmentID (if any) and ItemID. */
    private JSONObject room(Req req) throws Exception {
        int item = req.qi("ItemID", -1);
        int dept = req.qi("DepartmentID", -1);
        int sub = req.qi("SubDepartmentID", -1);
        JSONArray tree = seed.getJSONArray("roomTree");
        for (int i = 0; i < tree.length(); i++) {
            JSONObject d = tree.getJSONObject(i);
            for (int j = 0; j < d.getJSONArray("options").length(); j++) {
                JSONObject o = d.getJSONArray("options").getJSONObject(j);
                if (d.getInt("id") == dept && o.optInt("subDeptId", -1) == sub
                        && ContactsApi.containsInt(o.getJSONArray("rooms"), item)) {
                    return page(item, "room");
                }
            }
        }
        return null;
    }

    /** The datasheet object of a page, or 404. */
    private Resp datasheet(Req req, JSONObject p) throws Exception {
        if (p == null) {
            return Resp.status(404);
        }
        JSONObject d = new JSONObject(p.toString());
        d.remove("kind");
        d.remove("search");
        JSONObject risk = d.optJSONObject("riskSection");
        if (risk != null) {
            risk.put("data", new JSONObject().put("url", file(risk.getInt("file")).getString("url")));
            risk.remove("file");
        }
        JSONObject cad = d.optJSONObject("cadSection");
        if (cad != null) {
            JSONArray entries = cad.getJSONArray("data");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                JSONObject f = file(e.getInt("file"));
                if (e.has("title")) {
                    f.put("title", e.getString("title"));
                }
                entries.put(i, f);
            }
        }
        JSONObject docs = d.optJSONObject("docSection");
        if (docs != null) {
            JSONArray groups = docs.getJSONArray("data");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray list = groups.getJSONObject(i).getJSONArray("documents");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject doc = list.getJSONObject(j);
                    JSONArray alt = new JSONArray();
                    JSONArray seedAlt = doc.optJSONArray("altDocs");
                    for (int k = 0; seedAlt != null && k < seedAlt.length(); k++) {
                        alt.put(file(seedAlt.getJSONObject(k).getInt("file")));
                    }
                    list.put(j, file(doc.getInt("file")).put("altDocs", alt));
                }
            }
        }
        JSONArray equipment = d.optJSONArray("equipmentSections");
        for (int i = 0; equipment != null && i < equipment.length(); i++) {
            JSONArray items = equipment.getJSONObject(i).getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject e = items.getJSONObject(j);
                int id = e.getInt("item");
                JSONObject out = new JSONObject().put("id", id).put("name", page(id, "item").getString("name"))
                        .put("image", "{site}/images/item_" + id + ".png").put("notes", e.optString("notes", ""))
                        .put("substitutes", e.optBoolean("substitutes", false))
                        .put("components", e.optBoolean("components", false));
                if (e.has("quantity")) {
                    out.put("quantity", e.getString("quantity"));
                }
                items.put(j, out);
            }
        }
        return Resp.json(new JSONObject(d.toString().replace("{site}", req.site)));
    }

    /** {"fileName","url","icon"} of a registered file; "{site}" is filled in later. */
    private JSONObject file(int id) throws Exception {
        JSONObject f = files.getJSONObject(String.valueOf(id));
        String name = f.getString("name");
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return new JSONObject().put("fileName", name)
                .put("url", "{site}/projects/popups/download.asp?FileID=" + id)
                .put("icon", "{site}/images/icon_" + ext + ".png");
    }

    private static boolean isSearch(Req req) {
        if (req.has("Keyword")) {
            return true;
        }
        for (String[] f : FILTERS) {
            if (req.has(f[0])) {
                return true;
            }
        }
        return false;
    }

    /** Pages with search data matching every given parameter ("All" matches anything). */
    private JSONObject search(Req req) throws Exception {
        JSONObject out = new JSONObject().put("equipment", new JSONArray()).put("general", new JSONArray());
        String keyword = req.has("Keyword") ? req.q("Keyword").trim().toLowerCase() : "";
        for (int i = 0; i < pages.length(); i++) {
            JSONObject p = pages.getJSONObject(i);
            JSONObject s = p.optJSONObject("search");
            if (s == null) {
                continue;
            }
            boolean match = p.getString("name").toLowerCase().contains(keyword)
                    || s.getString("classification").toLowerCase().contains(keyword);
            for (String[] f : FILTERS) {
                String want = req.q(f[0]);
                if (match && want != null && !want.isEmpty() && !want.equalsIgnoreCase("All")) {
                    match = want.trim().equalsIgnoreCase(s.optString(f[1], ""));
                }
            }
            if (match) {
                int id = p.getInt("itemId");
                out.getJSONArray(s.getString("type")).put(new JSONObject().put("name", p.getString("name"))
                        .put("classification", s.getString("classification"))
                        .put("url", "/api/v2/standards/itemdatasheets.asp?ItemID=" + id)
                        .put("thumbnail", req.abs("/images/item_" + id + "_Thumbnail.png")));
            }
        }
        return out;
    }
}
