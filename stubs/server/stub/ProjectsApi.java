/*
 * Stand-in backend (see StubServer): projects and their tabs, surveys (action plans, registers),
 * schedules, project/survey/document search, file details and file sharing (project list,
 * revision and type checks, uploads). One model, seeded from stubs/data/seed/projects.json and
 * changed in memory by uploads; the file sharing screens see the same projects, folders and files
 * as the project screens.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectsApi implements StubServer.Area {
    /** Documents per page of document search results (a project's documents may run on into the next page). */
    static final int DOC_SEARCH_PAGE = 3;

    private final Data data;
    private final JSONObject seed;
    private final Map<Integer, JSONObject> projects = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> folders = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> files = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> schedules = new LinkedHashMap<>();
    private int nextFileId = 1000;

    public ProjectsApi(Data data) throws Exception {
        this.data = data;
        seed = Data.seed("projects");
        index(seed.getJSONArray("projects"), projects);
        index(seed.getJSONArray("folders"), folders);
        index(seed.getJSONArray("files"), files);
        index(seed.getJSONArray("schedules"), schedules);
        for (JSONObject f : files.values()) {
            data.addFile(f.getInt("id"), f.getString("fileName"), f.getString("title"));
            nextFileId = Math.max(nextFileId, f.getInt("id") + 1);
        }
    }

    @Override
    public synchronized Resp handle(Req req) throws Exception {
        JSONObject p = projects.get(req.qi("ProjectID", -1));
        switch (req.path) {
            case "projects/projects.asp": return project(req);
            case "projects/info.asp": return Resp.json(p == null ? new JSONArray() : info(req, p));
            case "projects/documents.asp": return Resp.json(p == null ? new JSONArray() : docFolders(p.getInt("id"), 0, false));
            case "projects/references.asp": return Resp.json(p == null ? new JSONArray() : references(p));
            case "projects/entityprojects.asp": return Resp.json(entities(p, 2, null));
            case "projects/entitysurveys.asp": return Resp.json(entities(p, 4, "survey"));
            case "projects/entityregisters.asp": return Resp.json(entities(p, 4, "register"));
            case "projects/team.asp": return Resp.json(p == null ? new JSONArray() : team(p));
            case "surveys/actionplans2.asp": return Resp.json(entryList(p, "actionPlan"));
            case "surveys/registers2.asp": return Resp.json(entryList(p, "register"));
            case "surveys/actionplandetails2.asp": return Resp.json(entryDetails(req, p, "actionPlan"));
            case "surveys/registerdetails2.asp": return Resp.json(entryDetails(req, p, "register"));
            case "projects/schedules.asp": return Resp.json(scheduleList(p));
            case "projects/pss.asp": return pss(req);
            case "projects/projectsearch2.asp": return Resp.json(projectSearch(req));
            case "surveys/surveysearch2.asp": return Resp.json(surveySearch(req));
            case "projects/documentsearch.asp": return Resp.json(documentSearch(req));
            case "filedetails.asp": return fileDetails(req);
            case "docshare/projectslist.asp": return shareList(req);
            case "docshare/revisefilecheck.asp": return Resp.json(reviseCheck(req));
            case "docshare/fileuploaddetails.asp": return uploadDetails(req);
            case "docshare/uploadtypecheck.asp": return Resp.json(typeCheck(req));
            case "docshare/projectfileupload.asp": return Resp.json(new JSONObject().put("FileID", upload(req)));
            default: return null;
        }
    }

    // ---- projects ----

    /** A project, or a project type's level (projectId 0, parentId -1, sub-projects = its top projects). */
    private Resp project(Req req) throws Exception {
        boolean archived = archiveViewer(req) && "1".equals(req.q("Archived"));
        JSONObject cur = new JSONObject();
        JSONArray subs = new JSONArray();
        List<JSONObject> children;
        if (req.qi("ProjectID", 0) > 0) {
            JSONObject p = projects.get(req.qi("ProjectID", 0));
            if (p == null) {
                return Resp.status(404);
            }
            JSONArray tabs = new JSONArray();
            for (int i = 0; i < p.getJSONArray("tabs").length(); i++) {
                int t = p.getJSONArray("tabs").getInt(i);
                tabs.put(new JSONObject().put("type", t).put("name", seed.getJSONObject("tabNames").getString("" + t)));
            }
            cur.put("projectTypeId", p.getInt("type")).put("projectId", p.getInt("id")).put("projectPath", path(p))
                    .put("parentId", p.getInt("parent")).put("name", p.getString("name")).put("status", status(p))
                    .put("tabs", tabs);
            children = children(p.getInt("type"), p.getInt("id"), archived);
        } else {
            int type = req.qi("ProjectTypeID", -1);
            JSONObject t = byId(seed.getJSONArray("types"), type);
            if (t == null) {
                return Resp.status(404);
            }
            cur.put("projectTypeId", type).put("projectId", 0).put("projectPath", t.getString("name")).put("parentId", -1)
                    .put("name", t.getString("name")).put("status", "").put("tabs", new JSONArray());
            children = children(type, 0, archived);
        }
        for (JSONObject c : children) {
            subs.put(new JSONArray().put(c.getInt("id")).put(c.getString("name")).put(status(c)).put(c.getInt("parent")));
        }
        return Resp.json(new JSONObject().put("currentProject", cur).put("subProjects", subs)
                .put("archiveViewer", archiveViewer(req)));
    }

    private JSONArray info(Req req, JSONObject p) throws Exception {
        JSONArray out = new JSONArray();
        int id = p.getInt("id");
        if (p.has("address")) {
            JSONArray subs = new JSONArray()
                    .put(subGroup("Asbestos", "", infoRow("Asbestos Status", p.getString("asbestos"), "")))
                    .put(subGroup("Address", "", infoRow("", p.getString("address"), "")))
                    .put(subGroup("Phone Number", "", infoRow("", p.getString("phone"), "")))
                    .put(subGroup("Photograph", "", infoRow("", "", req.abs("/images/project_" + id + "_Thumbnail.png"))));
            out.put(new JSONObject().put("name", "Property Information").put("subGroups", subs));
        }
        JSONObject template = byId(seed.getJSONArray("templates"), p.getInt("modelId"));
        JSONArray rows = new JSONArray().put(infoRow("Status", status(p), ""))
                .put(infoRow("Template", template == null ? "" : template.getString("name"), ""));
        JSONArray details = p.optJSONArray("details");
        for (int i = 0; details != null && i < details.length(); i++) {
            rows.put(infoRow(details.getJSONObject(i).getString("label"), details.getJSONObject(i).getString("data"), ""));
        }
        JSONObject summary = new JSONObject().put("name", "Summary").put("notes", p.optString("notes")).put("info", rows);
        out.put(new JSONObject().put("name", "Details").put("subGroups", new JSONArray().put(summary)));
        return out;
    }

    private static JSONObject subGroup(String name, String notes, JSONObject row) throws Exception {
        return new JSONObject().put("name", name).put("notes", notes).put("info", new JSONArray().put(row));
    }

    private static JSONObject infoRow(String label, String value, String image) throws Exception {
        return new JSONObject().put("label", label).put("data", value).put("image", image);
    }

    private JSONArray references(JSONObject p) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray refs = p.optJSONArray("refs");
        for (int i = 0; refs != null && i < refs.length(); i++) {
            JSONObject r = projects.get(refs.getInt(i));
            if (r != null) {
                out.put(new JSONObject().put("id", r.getInt("id")).put("name", r.getString("name")));
            }
        }
        return out;
    }

    /** Live projects of a type (and survey kind) that reference the project. */
    private JSONArray entities(JSONObject p, int type, String kind) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject e : projects.values()) {
            JSONArray refs = e.optJSONArray("refs");
            if (p != null && e.getInt("type") == type && !e.optBoolean("archived") && refs != null
                    && has(refs, p.getInt("id")) && (kind == null || kind.equals(e.optString("kind")))) {
                out.put(new JSONObject().put("id", e.getInt("id")).put("name", e.getString("name")));
            }
        }
        return out;
    }

    /** Team members grouped by their company. */
    private JSONArray team(JSONObject p) throws Exception {
        Map<String, JSONArray> byCompany = new LinkedHashMap<>();
        JSONArray team = p.optJSONArray("team");
        for (int i = 0; team != null && i < team.length(); i++) {
            JSONObject m = team.getJSONObject(i);
            JSONObject person = byId(seed.getJSONArray("people"), m.getInt("id"));
            String company = companyName(person == null ? 0 : person.getInt("company"));
            byCompany.computeIfAbsent(company, k -> new JSONArray()).put(new JSONObject().put("id", m.getInt("id"))
                    .put("name", person == null ? "" : person.getString("name")).put("roles", m.getString("roles")));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byCompany.entrySet()) {
            out.put(new JSONObject().put("company", e.getKey()).put("users", e.getValue()));
        }
        return out;
    }

    /** An action plan or register: its labels and each entry's record and values. */
    private JSONObject entryList(JSONObject p, String key) throws Exception {
        JSONObject out = new JSONObject().put("labels", new JSONArray()).put("entries", new JSONArray());
        JSONObject list = p == null ? null : p.optJSONObject(key);
        if (list != null) {
            out.put("labels", list.getJSONArray("labels"));
            JSONArray entries = list.getJSONArray("entries");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                out.getJSONArray("entries").put(new JSONObject().put("record", e.getInt("record")).put("data", e.getJSONArray("data")));
            }
        }
        return out;
    }

    /** One entry as sections: its labelled values, notes, and a photograph (a thumbnail.jpg URL). */
    private JSONArray entryDetails(Req req, JSONObject p, String key) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject list = p == null ? null : p.optJSONObject(key);
        JSONObject e = list == null ? null : byKey(list.getJSONArray("entries"), "record", req.qi("Record", -1));
        if (e == null) {
            return out;
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list.getJSONArray("labels").length(); i++) {
            rows.put(new JSONObject().put("label", list.getJSONArray("labels").getString(i))
                    .put("data", e.getJSONArray("data").optString(i)));
        }
        out.put(new JSONObject().put("header", (key.equals("register") ? "Register Entry " : "Action ") + e.getInt("record"))
                .put("data", rows));
        if (e.has("notes")) {
            out.put(new JSONObject().put("header", "Notes").put("data", new JSONArray()
                    .put(new JSONObject().put("label", "").put("data", e.getString("notes")))));
        }
        if (e.optBoolean("photo")) {
            String img = req.abs("/images/record_" + p.getInt("id") + "_" + e.getInt("record") + "_thumbnail.jpg");
            out.put(new JSONObject().put("header", "Photographs").put("data", new JSONArray()
                    .put(new JSONObject().put("label", "").put("data", img))));
        }
        return out;
    }

    private JSONArray scheduleList(JSONObject p) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject s : schedules.values()) {
            if (p != null && s.getInt("project") == p.getInt("id")) {
                out.put(new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name"))
                        .put("type", s.getString("type")).put("status", s.getString("status")));
            }
        }
        return out;
    }

    /** A schedule (ProjectID = schedule id): item costs are unit cost x quantity, totals summed up. */
    private Resp pss(Req req) throws Exception {
        JSONObject s = schedules.get(req.qi("ProjectID", -1));
        if (s == null) {
            return Resp.status(404);
        }
        JSONObject cur = seed.getJSONObject("currency");
        double[] total = new double[2];
        JSONArray depts = new JSONArray();
        for (int i = 0; i < s.getJSONArray("departments").length(); i++) {
            JSONObject d = s.getJSONArray("departments").getJSONObject(i);
            double[] dc = new double[2];
            JSONArray items = pssItems(req, d.getJSONArray("items"), dc);
            JSONArray subs = new JSONArray();
            for (int k = 0; k < d.getJSONArray("subDepartments").length(); k++) {
                JSONObject sd = d.getJSONArray("subDepartments").getJSONObject(k);
                double[] sc = new double[2];
                JSONArray subItems = pssItems(req, sd.getJSONArray("items"), sc);
                subs.put(new JSONObject().put("name", sd.getString("name")).put("userCost", money(sc[0]))
                        .put("modelCost", money(sc[1])).put("items", subItems));
                dc[0] += sc[0];
                dc[1] += sc[1];
            }
            depts.put(new JSONObject().put("name", d.getString("name")).put("optionName", d.getString("optionName"))
                    .put("userCost", money(dc[0])).put("modelCost", money(dc[1])).put("items", items).put("subDepartments", subs));
            total[0] += dc[0];
            total[1] += dc[1];
        }
        return Resp.json(new JSONObject().put("scheduleName", s.getString("name")).put("scheduleType", s.getString("type"))
                .put("scheduleRef", s.getString("ref")).put("version", s.getInt("version")).put("creator", s.getString("creator"))
                .put("baseFormat", s.getString("baseFormat")).put("address", s.getString("address")).put("phone", s.getString("phone"))
                .put("defaultCurrency", cur.getString("symbol")).put("defaultCurrencyDescription", cur.getString("description"))
                .put("userCost", money(total[0])).put("modelCost", money(total[1]))
                .put("currencyConversion", new JSONObject().put("date", cur.getString("date")).put("exchangeRates", cur.getJSONArray("rates")))
                .put("departments", depts));
    }

    private static JSONArray pssItems(Req req, JSONArray in, double[] sum) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject it = in.getJSONObject(i);
            double model = it.getDouble("unitCost") * it.getInt("modelQty");
            double user = it.getDouble("unitCost") * it.getInt("userQty");
            sum[0] += user;
            sum[1] += model;
            out.put(new JSONObject().put("id", it.getInt("id")).put("name", it.getString("name")).put("ref", it.getString("ref"))
                    .put("thumbnail", req.abs("/images/item_" + it.getInt("id") + ".png"))
                    .put("modelQty", it.getInt("modelQty")).put("userQty", it.getInt("userQty"))
                    .put("modelCost", money(model)).put("userCost", money(user)));
        }
        return out;
    }

    // ---- searches ----

    /** No ProjectTypeID: templates and statuses; with it: [id, name, image, entity, status] rows. */
    private Object projectSearch(Req req) throws Exception {
        if (!req.has("ProjectTypeID")) {
            return searchLists();
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : projects.values()) {
            if (p.getInt("type") == req.qi("ProjectTypeID", -1) && (!p.optBoolean("archived") || "1".equals(req.q("Archived")))
                    && matches(req, p, "Keyword", "ModelID", "StatusID")) {
                out.put(new JSONArray().put(p.getInt("id")).put(p.getString("name")).put("/images/project_" + p.getInt("id") + ".png")
                        .put(p.optString("entity")).put(status(p)));
            }
        }
        return out;
    }

    /** Every type's templates and statuses, as the project search reads them. */
    private JSONObject searchLists() throws Exception {
        JSONArray templates = new JSONArray();
        JSONArray statuses = new JSONArray();
        for (int i = 0; i < seed.getJSONArray("templates").length(); i++) {
            JSONObject t = seed.getJSONArray("templates").getJSONObject(i);
            templates.put(new JSONObject().put("projectTypeId", t.getInt("typeId")).put("modelId", t.getInt("id"))
                    .put("templateName", t.getString("name")));
        }
        for (int i = 0; i < seed.getJSONArray("statuses").length(); i++) {
            JSONObject s = seed.getJSONArray("statuses").getJSONObject(i);
            statuses.put(new JSONObject().put("projectTypeID", s.getInt("typeId")).put("id", s.getInt("id")).put("name", s.getString("name")));
        }
        return new JSONObject().put("projectTemplate", templates).put("status", statuses);
    }

    /** No Keyword: the survey models; with it: [name, entity, image, id] rows of live surveys. */
    private Object surveySearch(Req req) throws Exception {
        if (!req.has("Keyword")) {
            JSONArray models = new JSONArray();
            for (int i = 0; i < seed.getJSONArray("templates").length(); i++) {
                JSONObject t = seed.getJSONArray("templates").getJSONObject(i);
                if (t.getInt("typeId") == 4) {
                    models.put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name")));
                }
            }
            return new JSONObject().put("models", models);
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : projects.values()) {
            if (p.getInt("type") == 4 && !p.optBoolean("archived") && matches(req, p, "Keyword", "ModelID", null)) {
                out.put(new JSONArray().put(p.getString("name")).put(p.optString("entity"))
                        .put("/images/project_" + p.getInt("id") + ".png").put(p.getInt("id")));
            }
        }
        return out;
    }

    /** Keyword in name or entity, model and status ids (a missing or 0 id filters nothing). */
    private boolean matches(Req req, JSONObject p, String keyword, String model, String status) {
        String k = req.has(keyword) ? req.q(keyword).toLowerCase() : "";
        return (p.optString("name").toLowerCase().contains(k) || p.optString("entity").toLowerCase().contains(k))
                && (req.qi(model, 0) <= 0 || p.optInt("modelId") == req.qi(model, 0))
                && (status == null || req.qi(status, 0) <= 0 || p.optInt("statusId") == req.qi(status, 0));
    }

    /** No Keyword: the filter lists; with it: matching current files, paged, grouped by project within a page. */
    private JSONObject documentSearch(Req req) throws Exception {
        if (!req.has("Keyword")) {
            JSONObject lists = searchLists();
            JSONArray users = new JSONArray();
            for (int i = 0; i < seed.getJSONArray("people").length(); i++) {
                JSONObject u = seed.getJSONArray("people").getJSONObject(i);
                users.put(new JSONObject().put("id", u.getInt("id")).put("name", u.getString("name")).put("company", u.getInt("company")));
            }
            return new JSONObject().put("projectTemplate", lists.getJSONArray("projectTemplate"))
                    .put("projectStatus", lists.getJSONArray("status")).put("companies", seed.getJSONArray("companies"))
                    .put("users", users).put("fileStatus", seed.getJSONArray("fileStatus"))
                    .put("extensions", seed.getJSONArray("extensions")).put("fileTags", seed.getJSONArray("fileTags"));
        }
        String keyword = req.q("Keyword").toLowerCase();
        List<String> tags = split(req.q("FileTags"));
        List<String> statuses = split(req.q("FileStatus"));
        List<String> types = split(req.q("FileTypes"));
        Date start = date(req.q("StartDate"));
        Date end = date(req.q("EndDate"));
        List<JSONArray> found = new ArrayList<>();
        for (JSONObject p : projects.values()) {
            String projectKeyword = req.has("ProjectKeyword") ? req.q("ProjectKeyword").toLowerCase() : "";
            if (p.getInt("type") != req.qi("ProjectTypeID", -1) || p.optBoolean("archived")
                    || !p.getString("name").toLowerCase().contains(projectKeyword)
                    || (req.qi("ModelID", 0) > 0 && p.getInt("modelId") != req.qi("ModelID", 0))
                    || (req.qi("ProjectStatusID", 0) > 0 && p.getInt("statusId") != req.qi("ProjectStatusID", 0))) {
                continue;
            }
            for (JSONObject folder : folders.values()) {
                if (folder.getInt("project") != p.getInt("id")) {
                    continue;
                }
                for (JSONObject f : filesIn(folder.getInt("id"))) {
                    JSONObject person = byId(seed.getJSONArray("people"), f.getInt("uploader"));
                    Date up = date(f.getString("uploadDate"));
                    if ((f.getString("title") + "|" + f.getString("fileName") + "|" + f.optString("docNum")).toLowerCase().contains(keyword)
                            && (req.qi("CompanyID", 0) <= 0 || (person != null && person.getInt("company") == req.qi("CompanyID", 0)))
                            && (req.qi("UserID", 0) <= 0 || f.getInt("uploader") == req.qi("UserID", 0))
                            && (tags.isEmpty() || anyTag(f, tags))
                            && (statuses.isEmpty() || statuses.contains(f.optString("status").toLowerCase()))
                            && (types.isEmpty() || types.contains(ext(f.getString("fileName"))))
                            && (start == null || (up != null && !up.before(start)))
                            && (end == null || (up != null && !up.after(end)))) {
                        found.add(new JSONArray().put(p.getInt("id")).put(p.getString("name")).put(new JSONArray().put(f.getInt("id"))
                                .put(f.getString("title")).put(f.getString("fileName")).put(icon(f)).put(f.optBoolean("locked") ? 1 : 0)));
                    }
                }
            }
        }
        int pages = (found.size() + DOC_SEARCH_PAGE - 1) / DOC_SEARCH_PAGE;
        int page = Math.max(1, req.qi("PageNum", 1));
        JSONArray p = new JSONArray();
        for (int i = (page - 1) * DOC_SEARCH_PAGE; i < Math.min(found.size(), page * DOC_SEARCH_PAGE); i++) {
            JSONObject last = p.length() == 0 ? null : p.getJSONObject(p.length() - 1);
            if (last == null || last.getInt("i") != found.get(i).getInt(0)) {
                last = new JSONObject().put("i", found.get(i).getInt(0)).put("n", found.get(i).getString(1)).put("d", new JSONArray());
                p.put(last);
            }
            last.getJSONArray("d").put(found.get(i).getJSONArray(2));
        }
        return new JSONObject().put("numPages", pages).put("p", p);
    }

    private static boolean anyTag(JSONObject f, List<String> tags) throws Exception {
        JSONArray t = f.optJSONArray("tags");
        for (int i = 0; t != null && i < t.length(); i++) {
            if (tags.contains("" + t.getInt(i))) {
                return true;
            }
        }
        return false;
    }

    // ---- files ----

    private Resp fileDetails(Req req) throws Exception {
        JSONObject f = files.get(req.qi("FileID", -1));
        if (f == null) {
            return Resp.status(404);
        }
        JSONArray revisions = new JSONArray();
        JSONArray ids = f.optJSONArray("revisions");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject r = files.get(ids.getInt(i));
            revisions.put(new JSONObject().put("url", downloadUrl(req, r)).put("posted", r.getString("uploadDate"))
                    .put("fileSize", r.getString("size")).put("fileIcon", req.abs(icon(r))));
        }
        JSONArray alts = new JSONArray();
        ids = f.optJSONArray("altDocs");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject a = files.get(ids.getInt(i));
            alts.put(new JSONObject().put("url", downloadUrl(req, a)).put("fileName", a.getString("fileName"))
                    .put("fileSize", a.getString("size")).put("fileIcon", req.abs(icon(a))));
        }
        int freq = f.optInt("freq");
        return Resp.json(new JSONObject().put("title", f.getString("title")).put("revision", f.optString("revision"))
                .put("docNum", f.optString("docNum")).put("status", f.optString("status")).put("fileSize", f.getString("size"))
                .put("fileIcon", req.abs(icon(f))).put("fileName", f.getString("fileName")).put("uploader", uploaderName(f))
                .put("uploaderId", f.getInt("uploader")).put("uploadDate", f.getString("uploadDate"))
                .put("issueDate", f.optString("issueDate")).put("dueDate", f.optString("dueDate"))
                .put("frequency", freq > 0 ? freq + " months" : "").put("revisions", revisions).put("altDocs", alts));
    }

    private static String downloadUrl(Req req, JSONObject f) throws Exception {
        return req.abs("/projects/popups/download.asp?isMobileApp=1&FileID=" + f.getInt("id"));
    }

    // ---- file sharing ----

    /** No parameter: the project types; ProjectTypeID: that type's top projects; ProjectID: its sub-projects and folders. */
    private Resp shareList(Req req) throws Exception {
        JSONObject cur = new JSONObject();
        JSONArray subs = new JSONArray();
        JSONArray tree = new JSONArray();
        if (req.qi("ProjectID", 0) > 0) {
            JSONObject p = projects.get(req.qi("ProjectID", 0));
            if (p == null) {
                return Resp.status(404);
            }
            cur.put("projectId", p.getInt("id")).put("projectTypeId", p.getInt("type")).put("parentId", p.getInt("parent"))
                    .put("path", path(p));
            for (JSONObject c : children(p.getInt("type"), p.getInt("id"), false)) {
                subs.put(shareSub(c.getInt("id"), c.getInt("type"), c.getString("name"), status(c)));
            }
            tree = docFolders(p.getInt("id"), 0, true);
        } else if (req.qi("ProjectTypeID", 0) > 0) {
            JSONObject t = byId(seed.getJSONArray("types"), req.qi("ProjectTypeID", 0));
            if (t == null) {
                return Resp.status(404);
            }
            cur.put("projectId", 0).put("projectTypeId", t.getInt("id")).put("parentId", 0).put("path", t.getString("name"));
            for (JSONObject c : children(t.getInt("id"), 0, false)) {
                subs.put(shareSub(c.getInt("id"), c.getInt("type"), c.getString("name"), status(c)));
            }
        } else {
            cur.put("projectId", 0).put("projectTypeId", 0).put("parentId", 0).put("path", "Projects");
            for (int i = 0; i < seed.getJSONArray("types").length(); i++) {
                JSONObject t = seed.getJSONArray("types").getJSONObject(i);
                subs.put(shareSub(t.getInt("id"), t.getInt("id"), t.getString("name"), ""));
            }
        }
        return Resp.json(new JSONObject().put("currentProject", cur).put("subProjects", subs).put("folders", tree));
    }

    private static JSONObject shareSub(int id, int type, String name, String status) throws Exception {
        return new JSONObject().put("id", id).put("typeId", type).put("name", name).put("status", status);
    }

    /**
     * 1: the current revision may be revised (fileId is then the certificate flag the app reads,
     * 1 for a file in a certificate folder); 2: a newer revision exists (fileId = its id, to
     * download); 0: unknown, locked, or in a folder without upload rights.
     */
    private JSONObject reviseCheck(Req req) throws Exception {
        JSONObject f = files.get(req.qi("FileID", -1));
        JSONObject out = new JSONObject().put("allowUpload", 0).put("fileId", 0);
        if (f == null || f.optBoolean("alt")) {
            return out.put("message", "This file is not known to the portal.");
        }
        JSONObject cur = current(f);
        JSONObject folder = folders.get(cur.getInt("folder"));
        if (cur.optBoolean("locked") || !folder.optBoolean("upload")) {
            return out.put("message", cur.getString("title") + " is locked or you do not have permission to revise it.");
        }
        if (cur != f) {
            return out.put("allowUpload", 2).put("fileId", cur.getInt("id")).put("message", "A newer revision ("
                    + cur.optString("revision") + ") of " + cur.getString("title") + " exists. Download it, revise it, or upload as a new file?");
        }
        return out.put("allowUpload", 1).put("fileId", isCert(folder) ? 1 : 0).put("message", "This file is "
                + f.getString("title") + " (revision " + f.optString("revision") + ") in " + folder.getString("name")
                + ". Revise it, or upload it as a new file?");
    }

    /** The upload form's lists, and with FileID the current values of that file's latest revision. */
    private Resp uploadDetails(Req req) throws Exception {
        JSONObject out = new JSONObject().put("fileTags", seed.getJSONArray("fileTags")).put("fileStatus", seed.getJSONArray("fileStatus"))
                .put("currentStatus", "").put("currentTitle", "").put("currentDocNo", "").put("currentRev", "")
                .put("currentIssue", "").put("currentFreq", "").put("currentTags", new JSONArray());
        if (!req.has("FileID")) {
            return Resp.json(out);
        }
        JSONObject f = files.get(req.qi("FileID", -1));
        if (f == null) {
            return Resp.status(404);
        }
        f = current(f);
        JSONArray tags = new JSONArray();
        JSONArray ids = f.optJSONArray("tags");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject t = byId(seed.getJSONArray("fileTags"), ids.getInt(i));
            if (t != null) {
                tags.put(new JSONObject().put("name", t.getString("name")));
            }
        }
        return Resp.json(out.put("currentStatus", f.optString("status")).put("currentTitle", f.getString("title"))
                .put("currentDocNo", f.optString("docNum")).put("currentRev", f.optString("revision"))
                .put("currentIssue", f.optString("issueDate")).put("currentFreq", f.optInt("freq") > 0 ? "" + f.getInt("freq") : "")
                .put("currentTags", tags));
    }

    /** Whether FileType may go into the folder (FileGroupID) or the folder of FileID. */
    private JSONObject typeCheck(Req req) throws Exception {
        JSONObject folder = targetFolder(req);
        String refusal = refusal(folder, String.valueOf(req.q("FileType")).toLowerCase());
        return new JSONObject().put("allowed", refusal == null ? 1 : 0).put("message", refusal == null ? "" : refusal);
    }

    private JSONObject targetFolder(Req req) throws Exception {
        if (req.qi("FileGroupID", 0) > 0) {
            return folders.get(req.qi("FileGroupID", 0));
        }
        JSONObject f = files.get(req.qi("FileID", -1));
        return f == null ? null : folders.get(current(f).getInt("folder"));
    }

    /** Null when a file of this extension may be uploaded to the folder, else the reason. */
    private static String refusal(JSONObject folder, String ext) throws Exception {
        if (folder == null) {
            return "The folder was not found.";
        }
        if (!folder.optBoolean("upload")) {
            return "You cannot upload to " + folder.getString("name") + ".";
        }
        JSONArray exts = folder.getJSONArray("exts");
        if (!Data.contains(exts, ext)) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < exts.length(); i++) {
                b.append(i > 0 ? ", " : "").append(exts.getString(i));
            }
            return "Files of type ." + ext + " cannot be uploaded to " + folder.getString("name") + ". Allowed types: " + b + ".";
        }
        return null;
    }

    /**
     * Stores the multipart part file1 as a new file in FileGroupID (of ProjectID), or as a new
     * revision of FileID; returns its id, 0 on failure.
     */
    private int upload(Req req) throws Exception {
        String[] name = new String[1];
        byte[] bytes = filePart(req, name);
        if (!"POST".equals(req.method) || bytes == null || name[0].isEmpty()) {
            return 0;
        }
        String ext = ext(name[0]);
        JSONObject old = null;
        JSONObject folder;
        if (req.qi("FileGroupID", 0) > 0) {
            folder = folders.get(req.qi("FileGroupID", 0));
            if (folder == null || (req.qi("ProjectID", 0) > 0 && folder.getInt("project") != req.qi("ProjectID", 0))) {
                return 0;
            }
        } else {
            JSONObject f = files.get(req.qi("FileID", -1));
            if (f == null || f.optBoolean("alt")) {
                return 0;
            }
            old = current(f);
            folder = folders.get(old.getInt("folder"));
            if (old.optBoolean("locked")) {
                return 0;
            }
        }
        if (refusal(folder, ext) != null) {
            return 0;
        }
        int id = nextFileId++;
        String base = name[0].contains(".") ? name[0].substring(0, name[0].lastIndexOf('.')) : name[0];
        JSONArray tags = new JSONArray();
        for (String t : split(req.q("FileTags"))) {
            if (t.matches("\\d+")) {
                tags.put(Integer.parseInt(t));
            }
        }
        JSONObject f = new JSONObject().put("id", id).put("folder", folder.getInt("id"))
                .put("title", req.has("DocTitle") ? req.q("DocTitle") : old != null ? old.getString("title") : base)
                .put("fileName", name[0]).put("docNum", String.valueOf(req.has("DocumentNo") ? req.q("DocumentNo") : ""))
                .put("revision", req.has("Revision") ? req.q("Revision") : "")
                .put("status", req.has("FileStatus") ? req.q("FileStatus") : req.has("Status") ? req.q("Status") : "")
                .put("tags", tags).put("uploader", req.user.getInt("userId")).put("uploaderName", req.user.getString("user"))
                .put("uploadDate", new SimpleDateFormat("dd-MM-yyyy").format(new Date())).put("size", size(bytes.length))
                .put("issueDate", req.has("LastDate") ? req.q("LastDate") : "").put("dueDate", req.has("DateDue") ? req.q("DateDue") : "")
                .put("freq", req.qi("freq", 0));
        if (old != null) {
            JSONArray revisions = new JSONArray().put(old.getInt("id"));
            JSONArray before = old.optJSONArray("revisions");
            for (int i = 0; before != null && i < before.length(); i++) {
                revisions.put(before.getInt(i));
            }
            f.put("revisions", revisions);
            old.put("supersededBy", id);
        }
        files.put(id, f);
        data.addFile(id, name[0], f.getString("title"));
        data.files.get(id).put("bytes", Base64.getEncoder().encodeToString(bytes));
        return id;
    }

    /** The bytes of the multipart part named file1, its file name in name[0]; null if there is none. */
    private static byte[] filePart(Req req, String[] name) {
        String type = String.valueOf(req.header("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!m.find()) {
            return null;
        }
        String sep = "--" + m.group(1);
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (int at = body.indexOf(sep); at >= 0; at = body.indexOf(sep, at + sep.length())) {
            int headEnd = body.indexOf("\r\n\r\n", at);
            int next = headEnd < 0 ? -1 : body.indexOf("\r\n" + sep, headEnd + 4);
            if (next < 0) {
                return null;
            }
            String head = body.substring(at, headEnd);
            if (head.contains("name=\"file1\"")) {
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                name[0] = fn.find() ? new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "";
                return Arrays.copyOfRange(req.body, headEnd + 4, next);
            }
        }
        return null;
    }

    // ---- helpers ----

    private static void index(JSONArray a, Map<Integer, JSONObject> m) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            m.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i));
        }
    }

    private static JSONObject byKey(JSONArray a, String key, int id) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optInt(key, Integer.MIN_VALUE) == id) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject byId(JSONArray a, int id) throws Exception {
        return byKey(a, "id", id);
    }

    private static boolean has(JSONArray a, int v) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getInt(i) == v) {
                return true;
            }
        }
        return false;
    }

    private static boolean archiveViewer(Req req) {
        return "admin".equals(req.user.optString("role"));
    }

    private List<JSONObject> children(int type, int parent, boolean archived) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : projects.values()) {
            if (p.getInt("type") == type && p.getInt("parent") == parent && (archived || !p.optBoolean("archived"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** "Type / ancestor / ... / name". */
    private String path(JSONObject p) throws Exception {
        String path = p.getString("name");
        for (JSONObject a = projects.get(p.getInt("parent")); a != null; a = projects.get(a.getInt("parent"))) {
            path = a.getString("name") + " / " + path;
        }
        JSONObject t = byId(seed.getJSONArray("types"), p.getInt("type"));
        return (t == null ? "" : t.getString("name") + " / ") + path;
    }

    private String status(JSONObject p) throws Exception {
        JSONObject s = byId(seed.getJSONArray("statuses"), p.optInt("statusId"));
        return s == null ? "" : s.getString("name");
    }

    private String companyName(int id) throws Exception {
        JSONObject c = byId(seed.getJSONArray("companies"), id);
        return c == null ? "" : c.getString("name");
    }

    private String uploaderName(JSONObject f) throws Exception {
        JSONObject person = byId(seed.getJSONArray("people"), f.getInt("uploader"));
        return f.has("uploaderName") ? f.getString("uploaderName") : person == null ? "" : person.getString("name");
    }

    private static boolean isCert(JSONObject folder) throws Exception {
        return folder.getString("type").contains("ertificate");
    }

    /** The latest revision of a file. */
    private JSONObject current(JSONObject f) throws Exception {
        while (f.has("supersededBy") && files.containsKey(f.getInt("supersededBy"))) {
            f = files.get(f.getInt("supersededBy"));
        }
        return f;
    }

    /** The current files of a folder (no older revisions or alternative formats). */
    private List<JSONObject> filesIn(int folderId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : files.values()) {
            if (f.getInt("folder") == folderId && !f.has("supersededBy") && !f.optBoolean("alt")) {
                out.add(f);
            }
        }
        return out;
    }

    /**
     * A project's folder tree. Documents tab: {"folder":[id,name,type,parentId,prefix],"subs","files":[[id,title,"",icon,lock,image,date]]};
     * file sharing: {"details":[id,parentId,name,type,"1" if upload allowed],"subs","files":[[id,title,"",thumb,lock,"",date]]}.
     */
    private JSONArray docFolders(int projectId, int parent, boolean share) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject d : folders.values()) {
            if (d.getInt("project") != projectId || d.getInt("parent") != parent) {
                continue;
            }
            int id = d.getInt("id");
            JSONArray list = new JSONArray();
            for (JSONObject f : filesIn(id)) {
                String image = isImage(f) ? "/images/photo_" + f.getInt("id") + ".png" : "";
                list.put(new JSONArray().put(f.getInt("id")).put(f.getString("title")).put("")
                        .put(share && !image.isEmpty() ? image : icon(f)).put(f.optBoolean("locked") ? 1 : 0)
                        .put(share ? "" : image).put(f.getString("uploadDate")));
            }
            JSONArray head = share
                    ? new JSONArray().put(id).put(parent).put(d.getString("name")).put(d.getString("type")).put(d.optBoolean("upload") ? "1" : "0")
                    : new JSONArray().put(id).put(d.getString("name")).put(d.getString("type")).put(parent).put(d.getString("prefix"));
            out.put(new JSONObject().put(share ? "details" : "folder", head).put("subs", docFolders(projectId, id, share)).put("files", list));
        }
        return out;
    }

    private static String ext(String name) {
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
    }

    private static boolean isImage(JSONObject f) throws Exception {
        return Arrays.asList("jpg", "jpeg", "png").contains(ext(f.getString("fileName")));
    }

    /** A relative icon path by extension ("/images/icon_pdf.png"). */
    private static String icon(JSONObject f) throws Exception {
        String e = ext(f.getString("fileName"));
        return "/images/icon_" + (e.isEmpty() ? "file" : e) + ".png";
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String part : String.valueOf(s == null ? "" : s).split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim().toLowerCase());
            }
        }
        return out;
    }

    private static Date date(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
            f.setLenient(false);
            return s == null || s.isEmpty() ? null : f.parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String size(int bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        return bytes < 1024 * 1024 ? (bytes + 512) / 1024 + " KB" : String.format("%.1f MB", bytes / 1048576.0);
    }
}
