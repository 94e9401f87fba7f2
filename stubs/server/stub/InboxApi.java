/*
 * Stand-in backend (see StubServer), part of the stand-in for the app's API: the inbox.
 * inbox/inbox.asp (messages, mail shots, sent; open marks read; POST f=delete deletes for the
 * signed-in user) and inbox/tasks.asp (project access and document issued tasks of the user;
 * POST taskType=... closes tasks and records the answers in ANSWERS). Seed:
 * stubs/data/seed/inbox.json; names and companies come from contacts.json.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InboxApi implements StubServer.Area {
    /**
     * Every task answer posted, oldest first: the posted object plus "taskType" and "answeredBy"
     * (user id). Cleared when an InboxApi is made (a new server), so a test can check it.
     */
    public static final List<JSONObject> ANSWERS = Collections.synchronizedList(new ArrayList<JSONObject>());

    private final JSONObject seed;
    private final JSONObject people = new JSONObject();

    public InboxApi(Data data) throws Exception {
        ANSWERS.clear();
        seed = Data.seed("inbox");
        JSONArray contacts = Data.seed("contacts").getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            people.put(String.valueOf(contacts.getJSONObject(i).getInt("id")), contacts.getJSONObject(i));
        }
        JSONArray files = seed.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            data.addFile(f.getInt("id"), f.getString("name"), f.getString("title"));
        }
    }

    @Override
    public synchronized Resp handle(Req req) throws Exception {
        int me = req.user == null ? -1 : req.user.getInt("userId");
        if (req.is("inbox/inbox.asp")) {
            if ("delete".equalsIgnoreCase(req.q("f"))) {
                return delete(req, me);
            }
            if (req.query.containsKey("MessageID")) {
                return message(req.qi("MessageID", -1), me);
            }
            if (req.query.containsKey("MailshotID")) {
                return mailshot(req.qi("MailshotID", -1), me);
            }
            return Resp.json(mailLists(me));
        }
        if (req.is("inbox/tasks.asp")) {
            if (req.query.containsKey("taskType")) {
                return answer(req, me);
            }
            if (req.query.containsKey("TaskID")) {
                return taskDetails(req, req.qi("TaskID", -1), me);
            }
            return Resp.json(taskLists(me));
        }
        return null;
    }

    private String name(int personId) throws Exception {
        JSONObject p = people.optJSONObject(String.valueOf(personId));
        return p == null ? "Unknown" : p.getString("name");
    }

    private static boolean has(JSONArray a, int v) throws Exception {
        return ContactsApi.containsInt(a, v);
    }

    private static JSONObject byId(JSONArray a, String key, int id) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt(key) == id) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    /* ---------- mail ---------- */

    private boolean inInbox(JSONObject m, int me) throws Exception {
        return has(m.getJSONArray("to"), me) && !has(m.getJSONArray("deletedBy"), me);
    }

    private JSONObject mailLists(int me) throws Exception {
        JSONArray inbox = new JSONArray();
        JSONArray sent = new JSONArray();
        JSONArray messages = seed.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (inInbox(m, me)) {
                inbox.put(new JSONObject().put("messageId", m.getInt("messageId")).put("subject", m.getString("subject"))
                        .put("sender", name(m.getInt("from"))).put("received", m.getString("received"))
                        .put("read", has(m.getJSONArray("readBy"), me)));
            }
            if (m.getInt("from") == me) {
                JSONArray to = new JSONArray();
                for (int j = 0; j < m.getJSONArray("to").length(); j++) {
                    to.put(name(m.getJSONArray("to").getInt(j)));
                }
                sent.put(new JSONObject().put("messageId", m.getInt("messageId")).put("subject", m.getString("subject"))
                        .put("recipients", to).put("received", m.getString("received")));
            }
        }
        JSONArray shots = new JSONArray();
        JSONArray mailshots = seed.getJSONArray("mailshots");
        for (int i = 0; i < mailshots.length(); i++) {
            JSONObject s = mailshots.getJSONObject(i);
            if (inInbox(s, me)) {
                shots.put(new JSONObject().put("mailshotId", s.getInt("mailshotId")).put("subject", s.getString("subject"))
                        .put("received", s.getString("received")).put("read", has(s.getJSONArray("readBy"), me)));
            }
        }
        return new JSONObject().put("inbox", inbox).put("mailShot", shots).put("sent", sent);
    }

    /** A message in the user's inbox (marked read) or sent by the user; 404 otherwise. */
    private Resp message(int id, int me) throws Exception {
        JSONObject m = byId(seed.getJSONArray("messages"), "messageId", id);
        if (m == null || !(inInbox(m, me) || m.getInt("from") == me)) {
            return Resp.status(404);
        }
        if (inInbox(m, me) && !has(m.getJSONArray("readBy"), me)) {
            m.getJSONArray("readBy").put(me);
        }
        JSONArray to = new JSONArray();
        for (int j = 0; j < m.getJSONArray("to").length(); j++) {
            to.put(new JSONObject().put("name", name(m.getJSONArray("to").getInt(j))));
        }
        return Resp.json(new JSONObject().put("subject", m.getString("subject")).put("sender", name(m.getInt("from")))
                .put("received", m.getString("received")).put("body", m.getString("body")).put("recipients", to));
    }

    private Resp mailshot(int id, int me) throws Exception {
        JSONObject s = byId(seed.getJSONArray("mailshots"), "mailshotId", id);
        if (s == null || !inInbox(s, me)) {
            return Resp.status(404);
        }
        if (!has(s.getJSONArray("readBy"), me)) {
            s.getJSONArray("readBy").put(me);
        }
        return Resp.json(new JSONObject().put("subject", s.getString("subject")).put("sender", s.getString("sender"))
                .put("received", s.getString("received")).put("body", s.getString("body"))
                .put("recipients", new JSONArray().put(new JSONObject().put("name", name(me)))));
    }

    /** POST body [{"messageId":n}] and/or [{"mailshotId":n}]: removes them from the user's lists. */
    private Resp delete(Req req, int me) throws Exception {
        if (!"POST".equals(req.method)) {
            return Resp.status(405);
        }
        JSONArray body;
        try {
            body = new JSONArray(req.bodyText());
        } catch (Exception e) {
            return Resp.status(400);
        }
        int deleted = 0;
        for (int i = 0; i < body.length(); i++) {
            JSONObject o = body.getJSONObject(i);
            JSONObject m = o.has("messageId") ? byId(seed.getJSONArray("messages"), "messageId", o.getInt("messageId"))
                    : o.has("mailshotId") ? byId(seed.getJSONArray("mailshots"), "mailshotId", o.getInt("mailshotId")) : null;
            if (m != null && inInbox(m, me)) {
                m.getJSONArray("deletedBy").put(me);
                deleted++;
            }
        }
        return Resp.json(new JSONObject().put("deleted", deleted));
    }

    /* ---------- tasks ---------- */

    private JSONObject openTask(int id, String type, int me) throws Exception {
        JSONObject t = byId(seed.getJSONArray("tasks"), "taskId", id);
        if (t == null || t.optBoolean("closed", false) || t.getInt("assignee") != me
                || (type != null && !type.equalsIgnoreCase(t.getString("type")))) {
            return null;
        }
        return t;
    }

    /** Open tasks of the user, grouped by project in first-seen order, per task type. */
    private JSONObject taskLists(int me) throws Exception {
        JSONObject out = new JSONObject();
        for (String type : new String[]{"ProjectAccess", "DocumentIssued"}) {
            JSONArray groups = new JSONArray();
            JSONArray tasks = seed.getJSONArray("tasks");
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = openTask(tasks.getJSONObject(i).getInt("taskId"), type, me);
                if (t == null) {
                    continue;
                }
                JSONObject group = byId(groups, "projectId", t.getInt("projectId"));
                if (group == null) {
                    JSONObject p = seed.getJSONObject("projects").getJSONObject(String.valueOf(t.getInt("projectId")));
                    group = new JSONObject().put("projectId", t.getInt("projectId"));
                    for (String k : new String[]{"projectName", "projectRef", "projectType", "entityName", "entityRef"}) {
                        group.put(k, p.getString(k));
                    }
                    groups.put(group.put("requests", new JSONArray()));
                }
                JSONObject issuer = people.optJSONObject(String.valueOf(t.getInt("issuedById")));
                JSONObject r = new JSONObject().put("taskId", t.getInt("taskId")).put("issuedById", t.getInt("issuedById"))
                        .put("issuedBy", name(t.getInt("issuedById")))
                        .put("company", issuer == null ? "" : issuer.getString("company"))
                        .put("dateAssigned", t.getString("dateAssigned"));
                if (type.equals("ProjectAccess")) {
                    r.put("notes", t.getString("notes"));
                } else {
                    r.put("task", t.getString("task"));
                }
                group.getJSONArray("requests").put(r);
            }
            out.put(type.equals("ProjectAccess") ? "projectAccess" : "documentIssued", groups);
        }
        return out;
    }

    /** {"roles","note","projectId","files":[{"title","icon","url"}]} of an open task of the user. */
    private Resp taskDetails(Req req, int id, int me) throws Exception {
        JSONObject t = openTask(id, null, me);
        if (t == null) {
            return Resp.status(404);
        }
        JSONObject p = seed.getJSONObject("projects").getJSONObject(String.valueOf(t.getInt("projectId")));
        JSONArray files = new JSONArray();
        JSONArray ids = t.optJSONArray("files");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject f = byId(seed.getJSONArray("files"), "id", ids.getInt(i));
            String name = f.getString("name");
            // Only one "=" in the URL: the app takes the file id as the text after the first "=".
            files.put(new JSONObject().put("title", f.getString("title"))
                    .put("icon", req.abs("/images/icon_" + name.substring(name.lastIndexOf('.') + 1) + ".png"))
                    .put("url", req.abs("/projects/popups/download.asp?FileID=" + f.getInt("id"))));
        }
        return Resp.json(new JSONObject().put("roles", p.getJSONArray("roles")).put("note", t.getString("notes"))
                .put("projectId", t.getInt("projectId")).put("files", files));
    }

    /**
     * POST taskType=ProjectAccess [{userId,taskId,grant,roleId,message,projectId}] or
     * taskType=DocumentIssued [{taskId}]: all must name open tasks of the user (and, for access,
     * the requesting user, the task's project and, when granted, one of its roles), else 400 and
     * nothing changes. Closes them and records the answers.
     */
    private Resp answer(Req req, int me) throws Exception {
        if (!"POST".equals(req.method)) {
            return Resp.status(405);
        }
        String type = req.q("taskType");
        if (!"ProjectAccess".equalsIgnoreCase(type) && !"DocumentIssued".equalsIgnoreCase(type)) {
            return Resp.status(400);
        }
        JSONArray body;
        try {
            body = new JSONArray(req.bodyText());
        } catch (Exception e) {
            return Resp.status(400);
        }
        List<JSONObject> tasks = new ArrayList<>();
        for (int i = 0; i < body.length(); i++) {
            JSONObject a = body.getJSONObject(i);
            JSONObject t = openTask(a.optInt("taskId", -1), type, me);
            if (t == null) {
                return Resp.status(400);
            }
            if ("ProjectAccess".equalsIgnoreCase(type)) {
                JSONArray roles = seed.getJSONObject("projects").getJSONObject(String.valueOf(t.getInt("projectId"))).getJSONArray("roles");
                if (a.optInt("userId", -1) != t.getInt("issuedById") || a.optInt("projectId", -1) != t.getInt("projectId")
                        || !a.has("grant") || (a.getBoolean("grant") && byId(roles, "id", a.optInt("roleId", -1)) == null)) {
                    return Resp.status(400);
                }
            }
            tasks.add(t);
        }
        for (int i = 0; i < body.length(); i++) {
            tasks.get(i).put("closed", true);
            ANSWERS.add(new JSONObject(body.getJSONObject(i).toString()).put("taskType", type).put("answeredBy", me));
        }
        return Resp.json(new JSONObject().put("closed", tasks.size()));
    }
}
