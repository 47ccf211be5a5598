/*
 * Stand-in for the hospital backend: the in-memory store, seeded from data.json, and the work of
 * each /Imgive/api/<action> the patient app calls. Every reply is computed from the store and the
 * request.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.*;

public class Store {

    /** What an action answers: status code and msg plus data for the envelope, or an HTML page. */
    public static class Reply {
        public int code = 1;
        public String msg = "成功";
        public JsonElement data = new JsonArray();
        public String html;
    }

    /** The file part of a multipart upload. */
    public static class Upload {
        public String fileName;
        public byte[] bytes;
    }

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)d(?: (.+))?");
    private static final int ARCHIVE_PAGE = 3;
    private static final int RECENT = 10;

    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private final File files;
    private JsonObject version;
    private int nextId = 1000;

    public Store(File data, File files) throws IOException {
        this.files = files;
        Reader in = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8);
        JsonObject root;
        try {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                        Matcher m = f.getValue().isJsonPrimitive() ? RELATIVE.matcher(f.getValue().getAsString()) : null;
                        if (m != null && m.matches()) {
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.DATE, Integer.parseInt(m.group(1)));
                            f.setValue(new JsonPrimitive(fmt(c.getTime(), "yyyy-MM-dd") + " " + (m.group(2) == null ? "00:00:00" : m.group(2))));
                        }
                    }
                    tab(e.getKey()).add(o);
                }
            }
        }
        if (root.has("version") && root.get("version").isJsonObject()) {
            version = root.getAsJsonObject("version");
        }
        seedFiles();
    }

    public synchronized Reply call(String action, Map<String, String> p, Upload up) throws IOException {
        Reply r = new Reply();
        switch (action) {
            case "patientNumberApi_loginNew": login(p, r); break;
            case "patientNumberApi_editPatientPasswordByPatientNumber": password(p, r); break;
            case "patientNumberApi_updateHeadImg": headImg(p, up, r); break;
            case "patientNumberApi_getsimnumber":
            case "patientNumberApi_addsimnumber":
            case "patientNumberApi_deletesimnumber": sim(action, p, r); break;
            case "bloodSugarApi_addBloodSugarNew": addSugar(p, r); break;
            case "bloodSugarApi_searchBloodSugarByDateAndUidNew": search("sugars", p(p, "uid"), p(p, "searchDate"), p(p, "starttime"), p(p, "endtime"), r); break;
            case "bloodPressureApi_addOneBloodPressure": addPressure(p, r); break;
            case "bloodPressureApi_searchBloodPressureByDateAndUidNew": search("pressures", p(p, "uid"), p(p, "searchDate"), "", "", r); break;
            case "thermometerApi_addForPatient": addTemp(p, r); break;
            case "thermometerApi_searchThermometerByDateAndUidNew": search("temps", p(p, "uid"), p(p, "time"), "", "", r); break;
            case "signApi_getHeartAndOxygen": oxygen(p, r); break;
            case "signSetApi_getSignSet": signSet(p, r); break;
            case "signApi_searchSign": searchSign(p, r); break;
            case "signApi_addSign": addSign(p, r); break;
            case "messageApi_searchMessageByPatient": messages(p, r); break;
            case "messageApi_editMessage": readMessage(p, r); break;
            case "messageApi_deleteMessage": deleteMessages(p, r); break;
            case "articalApi_list": articles(p, r); break;
            case "articalApi_articalUI": articlePage(p, r); break;
            case "patientNumberApi_searchPatientInHospitalByUidNew": doctors(p, r); break;
            case "patientInHospitalApi_searchPatientInHospitalNote": archives(p, r); break;
            case "patientNumberApi_getInspectionReport": reports(p, r); break;
            case "returnVisitApi_getMessagelist": chat(0, p(p, "patientid"), p(p, "doctid"), r); break;
            case "patientVisitApi_getMessages": chat(1, p(p, "uid"), p(p, "doctid"), r); break;
            case "returnVisitApi_sendmessage": send(0, p(p, "patientid"), p, r); break;
            case "patientVisitApi_createFollowUpMessage": send(1, p(p, "uid"), p, r); break;
            case "returnVisitApi_sendImg": chatFile("upload/returnvisit", up, r); break;
            case "patientVisitApi_sendImg": chatFile("upload/patientvisit", up, r); break;
            case "returnVisitApi_getReturnVisitRecords": records(0, p, r); break;
            case "patientVisitApi_getFollowupRecords": records(1, p, r); break;
            case "returnVisitApi_getgetReturnVisitMessages":
            case "patientVisitApi_getPatientVisitMessages": recordMessages(p, r); break;
            case "returnVisitApi_addReport": addReport(p, r); break;
            case "versionApi_getInfo": version(r); break;
            default: fail(r, "未知接口");
        }
        return r;
    }

    // ---- account ----

    private void login(Map<String, String> p, Reply r) {
        JsonObject pt = find("patients", "username", p(p, "username"));
        if (pt == null || !s(pt, "password").equals(p(p, "password"))) {
            fail(r, "用户名或密码错误");
            return;
        }
        JsonObject u = pt.deepCopy();
        u.remove("password");
        u.remove("simnumber");
        r.msg = "登录成功";
        r.data = u;
    }

    private void password(Map<String, String> p, Reply r) {
        JsonObject pt = find("patients", "uid", p(p, "uid"));
        if (pt == null) {
            fail(r, "用户不存在");
        } else if (!s(pt, "password").equals(p(p, "oldPassword"))) {
            fail(r, "原密码错误");
        } else {
            pt.addProperty("password", p(p, "password"));
            r.msg = "修改成功";
        }
    }

    private void headImg(Map<String, String> p, Upload up, Reply r) throws IOException {
        JsonObject pt = find("patients", "uid", p(p, "uid"));
        if (pt == null) {
            fail(r, "用户不存在");
        } else if (up == null) {
            fail(r, "没有上传文件");
        } else {
            String name = save("upload/patientNumber/" + s(pt, "username"), up);
            pt.addProperty("head", name);
            r.msg = "上传成功";
            r.data = new JsonPrimitive(name);
        }
    }

    private void sim(String action, Map<String, String> p, Reply r) {
        JsonObject pt = find("patients", "uid", p(p, "uid"));
        if (pt == null) {
            fail(r, "用户不存在");
        } else if (action.endsWith("getsimnumber")) {
            if (s(pt, "simnumber").length() == 0) {
                fail(r, "未绑定号码");
            } else {
                JsonObject d = new JsonObject();
                d.addProperty("simnumber", s(pt, "simnumber"));
                r.data = d;
            }
        } else if (action.endsWith("addsimnumber")) {
            pt.addProperty("simnumber", p(p, "simnumber"));
            r.msg = "保存成功";
        } else {
            pt.addProperty("simnumber", "");
            r.msg = "解绑成功";
        }
    }

    // ---- readings ----

    private void addSugar(Map<String, String> p, Reply r) {
        JsonObject pt = patient(p(p, "uid"), r);
        if (pt == null) {
            return;
        }
        int subtype = num(p(p, "subtype"));
        double v = dbl(p(p, "bloodSugarValue"));
        boolean after = subtype == 3 || subtype == 5 || subtype == 7;
        double lo = dbl(s(pt, after ? "yjchsmall" : "yjcqsmall"));
        double hi = dbl(s(pt, after ? "yjchbig" : "yjcqbig"));
        JsonObject o = new JsonObject();
        o.add("uid", pt.get("uid"));
        o.addProperty("bloodSugarValue", p(p, "bloodSugarValue"));
        o.addProperty("subtype", subtype);
        o.addProperty("alerttype", v > hi ? 1 : v < lo ? 2 : 3);
        o.addProperty("description", num(p(p, "description")));
        o.addProperty("valuetype", num(p(p, "valuetype")));
        o.addProperty("testtime", time(p(p, "testday"), p(p, "testtime")));
        for (String k : new String[]{"addName", "hospitalid", "ksid", "doctid", "yytime", "addsf"}) {
            o.addProperty(k, p(p, k));
        }
        insert("sugars", "bsid", o, r);
    }

    private JsonObject sugar(JsonObject o) {
        JsonObject x = pick(o, "bsid", "uid", "bloodSugarValue", "subtype", "alerttype", "description", "valuetype");
        x.add("testtime", gsonDate(s(o, "testtime")));
        return x;
    }

    private void addPressure(Map<String, String> p, Reply r) {
        JsonObject pt = patient(p(p, "patientNumber"), r);
        if (pt == null) {
            return;
        }
        JsonObject o = new JsonObject();
        o.add("uid", pt.get("uid"));
        for (String k : new String[]{"sbpblood", "dbpblood", "pulse", "valuetype", "lrarm", "uploadtype"}) {
            o.addProperty(k, num(p(p, k)));
        }
        o.addProperty("testtime", time(p(p, "testdate"), p(p, "testtime")));
        insert("pressures", "bpid", o, r);
    }

    private JsonObject pressure(JsonObject o) {
        JsonObject x = pick(o, "bpid", "sbpblood", "dbpblood", "pulse", "valuetype", "lrarm", "uploadtype");
        int sbp = num(s(o, "sbpblood"));
        int dbp = num(s(o, "dbpblood"));
        String t = s(o, "testtime");
        x.add("testdate", gsonDate(day(t) + " 00:00:00"));
        x.add("testtime", gsonDate(t));
        x.addProperty("addtime", s(o, "addtime").length() > 0 ? s(o, "addtime") : t);
        x.addProperty("delflag", 0);
        x.addProperty("sbpstatus", sbp > 139 ? 1 : sbp < 90 ? 2 : 3);
        x.addProperty("sbpcankao", "90-139");
        x.addProperty("dbpstatus", dbp > 89 ? 1 : dbp < 60 ? 2 : 3);
        x.addProperty("dbpcankao", "60-89");
        return x;
    }

    private void addTemp(Map<String, String> p, Reply r) {
        if (patient(p(p, "uid"), r) == null) {
            return;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("testtime", time(p(p, "testdate"), p(p, "testtime")));
        insert("temps", "tid", o, r);
    }

    /** Keeps a new reading under the next id and answers with it as the search gives it. */
    private void insert(String table, String idKey, JsonObject o, Reply r) {
        o.addProperty(idKey, ++nextId);
        o.addProperty("addtime", fmt(new Date(), TIME));
        tab(table).add(o);
        r.msg = "添加成功";
        r.data = reading(table, o);
    }

    /** A patient's sugar, pressure or temperature readings (see readings), as the app reads them. */
    private void search(String table, String uid, String day, String from, String to, Reply r) {
        JsonArray a = new JsonArray();
        for (JsonObject o : readings(table, "uid", uid, "testtime", day, from, to)) {
            a.add(reading(table, o));
        }
        r.data = a;
    }

    private JsonObject reading(String table, JsonObject o) {
        return table.equals("sugars") ? sugar(o) : table.equals("pressures") ? pressure(o) : temp(o);
    }

    private JsonObject temp(JsonObject o) {
        JsonObject x = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            x.addProperty(e.getKey(), e.getValue().getAsString());
        }
        x.addProperty("tid", num(s(o, "tid")));
        x.add("testtime", gsonDate(s(o, "testtime")));
        x.add("addtime", gsonDate(s(o, "addtime").length() > 0 ? s(o, "addtime") : s(o, "testtime")));
        return x;
    }

    private void oxygen(Map<String, String> p, Reply r) {
        JsonArray a = new JsonArray();
        for (JsonObject o : readings("oxygens", "uhid", p(p, "uhid"), "testTime", p(p, "time"), "", "")) {
            JsonObject x = pick(o, "bloodOxygenSaturation", "heartrateValue");
            x.add("testTime", gsonDate(s(o, "testTime")));
            x.add("saveTime", gsonDate(s(o, "saveTime").length() > 0 ? s(o, "saveTime") : s(o, "testTime")));
            a.add(x);
        }
        r.data = a;
    }

    /** Rows of a table for one key value: of one day, of a time range, or else the latest few; newest first. */
    private List<JsonObject> readings(String table, String key, String val, final String timeKey, String day, String from, String to) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        String d = day(day);
        Date start = parse(from);
        Date end = parse(to);
        for (JsonObject o : tab(table)) {
            if (!s(o, key).equals(val)) {
                continue;
            }
            Date t = parse(s(o, timeKey));
            if (d.length() > 0 ? d.equals(day(s(o, timeKey)))
                    : (start == null || (t != null && !t.before(start))) && (end == null || (t != null && !t.after(end)))) {
                rows.add(o);
            }
        }
        newestFirst(rows, timeKey);
        if (d.length() == 0 && start == null && end == null && rows.size() > RECENT) {
            return rows.subList(0, RECENT);
        }
        return rows;
    }

    // ---- vital signs ----

    private void signSet(Map<String, String> p, Reply r) {
        JsonObject o = find("signSets", "hospitalId", p(p, "hospitalId"));
        if (o == null) {
            fail(r, "未找到该医院的体征设置");
            return;
        }
        JsonObject x = o.deepCopy();
        x.remove("hospitalId");
        r.data = x;
    }

    private void searchSign(Map<String, String> p, Reply r) {
        JsonArray a = new JsonArray();
        JsonObject o = sign(p(p, "uhid"), day(p(p, "searchDate")));
        if (o != null) {
            a.add(o.deepCopy());
        }
        r.data = a;
    }

    private void addSign(Map<String, String> p, Reply r) {
        String uhid = p(p, "uhid");
        String day = day(p(p, "searchDate"));
        if (uhid.length() == 0 || day.length() == 0) {
            fail(r, "参数错误");
            return;
        }
        JsonObject o = sign(uhid, day);
        if (o == null) {
            o = new JsonObject();
            o.addProperty("todayOperation", "0");
            o.addProperty("event", "");
            tab("signs").add(o);
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("searchDate", day);
        o.addProperty("event", s(o, "event").replaceAll(",+$", ""));
        String spo2 = p(p, "bloodOxygenSaturation");
        String heart = p(p, "heartrateValue");
        if (spo2.length() > 0 || heart.length() > 0) {
            JsonObject x = new JsonObject();
            x.addProperty("uhid", uhid);
            x.addProperty("bloodOxygenSaturation", spo2);
            x.addProperty("heartrateValue", heart);
            String now = fmt(new Date(), TIME);
            x.addProperty("testTime", day + now.substring(10));
            x.addProperty("saveTime", now);
            tab("oxygens").add(x);
        }
        r.msg = "添加成功";
    }

    private JsonObject sign(String uhid, String day) {
        for (JsonObject o : tab("signs")) {
            if (s(o, "uhid").equals(uhid) && s(o, "searchDate").equals(day)) {
                return o;
            }
        }
        return null;
    }

    // ---- messages ----

    private void messages(Map<String, String> p, Reply r) {
        String type = p(p, "msgType");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : where("messages", "uid", p(p, "uid"))) {
            if (type.length() == 0 || type.equals("0") || s(o, "msgType").equals(type)) {
                rows.add(o);
            }
        }
        newestFirst(rows, "saveDate");
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject x = o.deepCopy();
            x.add("saveDate", isoDate(s(o, "saveDate")));
            a.add(x);
        }
        r.data = a;
    }

    private void readMessage(Map<String, String> p, Reply r) {
        JsonObject o = find("messages", "id", p(p, "id"));
        if (o == null) {
            fail(r, "消息不存在");
            return;
        }
        o.addProperty("isRead", 1);
        r.msg = "修改成功";
    }

    private void deleteMessages(Map<String, String> p, Reply r) {
        List<String> ids = new ArrayList<String>();
        for (String id : p(p, "ids").split(",")) {
            ids.add(id.trim());
        }
        for (Iterator<JsonObject> it = tab("messages").iterator(); it.hasNext(); ) {
            if (ids.contains(s(it.next(), "id"))) {
                it.remove();
            }
        }
        r.msg = "删除成功";
    }

    // ---- articles ----

    private void articles(Map<String, String> p, Reply r) {
        String index = p(p, "index");
        String soso = p(p, "soso").trim();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : tab("articles")) {
            if ((index.length() == 0 || index.equals("0") || s(o, "type").equals(index)) && s(o, "title").contains(soso)) {
                rows.add(o);
            }
        }
        newestFirst(rows, "addtime");
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject x = pick(o, "id", "type", "title", "listimg");
            x.add("addtime", isoDate(s(o, "addtime")));
            a.add(x);
        }
        r.data = a;
    }

    private void articlePage(Map<String, String> p, Reply r) {
        JsonObject o = find("articles", "id", p(p, "id"));
        if (o == null) {
            r.code = 0;
            r.html = "<html><head><meta charset=\"UTF-8\"></head><body><p>文章不存在</p></body></html>";
            return;
        }
        String title = s(o, "title").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        r.html = "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3><p style=\"color:#999\">"
                + day(s(o, "addtime")) + "</p>"
                + (s(o, "listimg").length() > 0 ? "<img style=\"max-width:100%\" src=\"/Imgive/upload/artical/title/" + s(o, "listimg") + "\">" : "")
                + s(o, "content") + "</body></html>";
    }

    // ---- hospital stays ----

    private void doctors(Map<String, String> p, Reply r) {
        List<JsonObject> rows = where("stays", "uid", p(p, "uid"));
        newestFirst(rows, "addtime");
        JsonArray a = new JsonArray();
        for (JsonObject st : rows) {
            JsonObject x = new JsonObject();
            x.add("zystatus", st.get("zystatus"));
            x.add("hospital", hospital(st));
            JsonObject b = branch(st);
            b.add("outhostime", s(st, "outhostime").length() > 0 ? gsonDate(s(st, "outhostime")) : JsonNull.INSTANCE);
            x.add("branch", b);
            x.add("doctor", doctor(s(st, "doctid"), false));
            x.add("callOnDoctor", doctor(s(st, "callOnDoctor"), true));
            a.add(x);
        }
        r.data = a;
    }

    private void archives(Map<String, String> p, Reply r) {
        JsonObject pt = find("patients", "uid", p(p, "uid"));
        String zystatus = p(p, "zystatus");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject st : where("stays", "uid", p(p, "uid"))) {
            if (zystatus.length() == 0 || zystatus.equals("0") || s(st, "zystatus").equals(zystatus)) {
                rows.add(st);
            }
        }
        newestFirst(rows, "addtime");
        int page = Math.max(1, num(p(p, "pageNum")));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * ARCHIVE_PAGE; i < rows.size() && i < page * ARCHIVE_PAGE; i++) {
            JsonObject st = rows.get(i);
            JsonObject x = pick(st, "id", "inhosnumber", "bednumber", "zystatus", "addtime");
            x.add("uhid", st.get("id"));
            x.add("outhostime", s(st, "outhostime").length() > 0 ? st.get("outhostime") : JsonNull.INSTANCE);
            for (String k : new String[]{"nowzt", "shift", "kstype", "kshisid"}) {
                x.addProperty(k, num(s(st, k)));
            }
            x.add("patientNumber", pick(pt, "uid", "username", "name", "age", "sex", "yjcqsmall", "yjcqbig", "yjchsmall", "yjchbig"));
            x.add("doctor", doctor(s(st, "doctid"), false));
            x.add("callOnDoctor", doctor(s(st, "callOnDoctor"), false));
            x.add("operatInHospitalDoctor", JsonNull.INSTANCE);
            x.add("hospital", hospital(st));
            x.add("branch", branch(st));
            a.add(x);
        }
        r.data = a;
    }

    private JsonObject hospital(JsonObject stay) {
        return pick(find("hospitals", "hospitalid", s(stay, "hospitalid")), "hospitalid", "hospitalname");
    }

    private JsonObject branch(JsonObject stay) {
        return pick(find("branches", "ksid", s(stay, "ksid")), "ksid", "ksname");
    }

    private JsonElement doctor(String id, boolean stringId) {
        JsonObject d = find("doctors", "doctid", id);
        if (d == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject x = pick(d, "doctid", "doctname", "title", "head", "doctrole");
        if (stringId) {
            x.addProperty("doctid", s(d, "doctid"));
        }
        JsonObject account = new JsonObject();
        account.addProperty("username", s(d, "username"));
        account.add("dmid", d.get("doctid"));
        x.add("doctorAccount", account);
        return x;
    }

    private void reports(Map<String, String> p, Reply r) {
        List<JsonObject> rows = where("reports", "uid", p(p, "uid"));
        newestFirst(rows, "CHECKTIM");
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(pick(o, "ITEM_NAME", "TEST_VALUE", "TEXT_RANGE", "CHECKTIM"));
        }
        r.data = a;
    }

    // ---- return visits (chat type 0) and follow-ups (chat type 1) ----

    private void chat(int type, String uid, String doctid, Reply r) {
        JsonArray a = new JsonArray();
        for (JsonObject m : tab("chats")) {
            if (num(s(m, "chatType")) == type && s(m, "uid").equals(uid) && s(m, "doctid").equals(doctid)) {
                a.add(chatOut(m));
            }
        }
        r.data = a;
    }

    private void send(int type, String uid, Map<String, String> p, Reply r) {
        String doctid = p(p, "doctid");
        if (find("patients", "uid", uid) == null || find("doctors", "doctid", doctid) == null) {
            fail(r, "患者或医生不存在");
            return;
        }
        JsonObject rec = null;
        for (JsonObject o : tab("records")) {
            if (num(s(o, "chatType")) == type && s(o, "uid").equals(uid) && s(o, "doctid").equals(doctid)
                    && !s(o, type == 0 ? "state" : "visitType").equals(type == 0 ? "1" : "9")) {
                rec = o;
            }
        }
        if (rec == null) {
            rec = new JsonObject();
            String id = String.valueOf(++nextId);
            rec.addProperty("id", id);
            rec.addProperty("rtid", id);
            rec.addProperty("chatType", type);
            rec.addProperty("uid", uid);
            rec.addProperty("doctid", doctid);
            rec.addProperty("state", "0");
            rec.addProperty("visitType", "1");
            rec.addProperty("addtime", fmt(new Date(), TIME));
            tab("records").add(rec);
        }
        JsonObject m = new JsonObject();
        m.addProperty("chatType", type);
        m.addProperty("rid", s(rec, "id"));
        m.addProperty("uid", uid);
        m.addProperty("doctid", doctid);
        m.addProperty("sendid", p(p, "sendid"));
        m.addProperty("type", p(p, "type"));
        m.addProperty("content", p(p, "content"));
        tab("chats").add(m);
        r.msg = "发送成功";
        r.data = chatOut(m);
    }

    private JsonObject chatOut(JsonObject m) {
        return pick(m, "sendid", "type", "content");
    }

    private void chatFile(String folder, Upload up, Reply r) throws IOException {
        if (up == null) {
            fail(r, "没有上传文件");
            return;
        }
        r.msg = "上传成功";
        r.data = new JsonPrimitive(save(folder, up));
    }

    private void records(int type, Map<String, String> p, Reply r) {
        JsonArray a = new JsonArray();
        for (JsonObject o : tab("records")) {
            if (num(s(o, "chatType")) == type && s(o, "uid").equals(p(p, "uid")) && s(o, "doctid").equals(p(p, "doctid"))) {
                JsonObject x = pick(o, "id", "rtid", "state", "visitType");
                x.add("addtime", gsonDate(s(o, "addtime")));
                x.add("createDate", gsonDate(s(o, "addtime")));
                a.add(x);
            }
        }
        r.data = a;
    }

    private void recordMessages(Map<String, String> p, Reply r) {
        JsonArray a = new JsonArray();
        for (JsonObject m : tab("chats")) {
            if (s(m, "rid").equals(p(p, "rtid"))) {
                a.add(chatOut(m));
            }
        }
        r.data = a;
    }

    private void addReport(Map<String, String> p, Reply r) {
        if (patient(p(p, "patientid"), r) == null) {
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", ++nextId);
        for (Map.Entry<String, String> e : p.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("addtime", fmt(new Date(), TIME));
        tab("surveys").add(o);
        r.msg = "提交成功";
    }

    private void version(Reply r) {
        if (version == null) {
            fail(r, "已是最新版本");
            r.data = new JsonArray();
            return;
        }
        r.data = pick(version, "code", "description", "appUrl", "iosop", "ifmust");
    }

    // ---- files ----

    /** Stores an uploaded file under folder with a new unique name (keeping its extension) and returns the name. */
    private String save(String folder, Upload up) throws IOException {
        String ext = "";
        int dot = up.fileName == null ? -1 : up.fileName.lastIndexOf('.');
        if (dot >= 0 && up.fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,8}")) {
            ext = up.fileName.substring(dot);
        }
        String name = fmt(new Date(), "yyyyMMddHHmmssSSS") + "_" + (++nextId) + ext;
        write(new File(new File(files, folder), name), up.bytes);
        return name;
    }

    /** Creates the files the seed data names (article pictures, avatars, the APK) when they are missing. */
    private void seedFiles() throws IOException {
        new File(files, "upload/returnvisit").mkdirs();
        new File(files, "upload/patientvisit").mkdirs();
        for (JsonObject o : tab("articles")) {
            picture("upload/artical/title/" + s(o, "listimg"));
        }
        for (JsonObject o : tab("doctors")) {
            picture("upload/patientNumber/" + s(o, "doctname") + "/" + s(o, "head"));
        }
        for (JsonObject o : tab("patients")) {
            picture("upload/patientNumber/" + s(o, "username") + "/" + s(o, "head"));
        }
        if (version != null && s(version, "appUrl").length() > 0) {
            File apk = new File(files, "upload/app/" + s(version, "appUrl"));
            if (!apk.isFile()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                ZipOutputStream z = new ZipOutputStream(b);
                z.putNextEntry(new ZipEntry("version.txt"));
                z.write(("versionCode=" + s(version, "code") + "\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
                z.close();
                write(apk, b.toByteArray());
            }
        }
    }

    /** Writes a small one-colour PNG at rel unless a file is already there. */
    private void picture(String rel) throws IOException {
        File f = new File(files, rel);
        if (rel.endsWith("/") || f.isFile()) {
            return;
        }
        int rgb = rel.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 64; y++) {
            raw.write(0);
            for (int x = 0; x < 64; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        DeflaterOutputStream dz = new DeflaterOutputStream(zip);
        dz.write(raw.toByteArray());
        dz.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", zip.toByteArray());
        chunk(png, "IEND", new byte[0]);
        write(f, png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static void write(File f, byte[] bytes) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    // ---- helpers ----

    private List<JsonObject> tab(String name) {
        List<JsonObject> l = tables.get(name);
        if (l == null) {
            l = new ArrayList<JsonObject>();
            tables.put(name, l);
        }
        return l;
    }

    private JsonObject find(String table, String key, String val) {
        for (JsonObject o : tab(table)) {
            if (val.length() > 0 && s(o, key).equals(val)) {
                return o;
            }
        }
        return null;
    }

    /** The patient with that uid; or null, after failing r. */
    private JsonObject patient(String uid, Reply r) {
        JsonObject pt = find("patients", "uid", uid);
        if (pt == null) {
            fail(r, "用户不存在");
        }
        return pt;
    }

    private List<JsonObject> where(String table, String key, String val) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : tab(table)) {
            if (s(o, key).equals(val)) {
                rows.add(o);
            }
        }
        return rows;
    }

    private static void newestFirst(List<JsonObject> rows, final String timeKey) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(b, timeKey).compareTo(s(a, timeKey));
            }
        });
    }

    /** A copy of the named members of o that it has (an empty object when o is null). */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject x = new JsonObject();
        for (String k : keys) {
            if (o != null && o.has(k)) {
                x.add(k, o.get(k).deepCopy());
            }
        }
        return x;
    }

    private static void fail(Reply r, String msg) {
        r.code = 0;
        r.msg = msg;
        r.data = JsonNull.INSTANCE;
    }

    private static String p(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String fmt(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    /** Reads "yyyy-M-d[ H:m[:s]]" with any separators, or epoch milliseconds; null when it is neither. */
    static Date parse(String s) {
        if (s.matches("\\s*\\d{11,}\\s*")) {
            return new Date(Long.parseLong(s.trim()));
        }
        List<Integer> n = new ArrayList<Integer>();
        for (String part : s.split("\\D+")) {
            if (part.length() > 0 && part.length() < 6) {
                n.add(Integer.valueOf(part));
            }
        }
        if (n.size() < 3 || n.get(0) < 1000) {
            return null;
        }
        while (n.size() < 6) {
            n.add(0);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(n.get(0), n.get(1) - 1, n.get(2), n.get(3), n.get(4), n.get(5));
        return c.getTime();
    }

    private static String day(String s) {
        Date d = parse(s);
        return d == null ? "" : fmt(d, "yyyy-MM-dd");
    }

    /** The stored time of a new reading: a full date-time, a day plus a time of day, or now. */
    private static String time(String day, String t) {
        Date d = parse(t);
        if (d == null && t.length() > 0 && day.length() > 0) {
            d = parse(day + " " + t);
        }
        return fmt(d == null ? new Date() : d, TIME);
    }

    /** Gson's own default form, local time: "Mar 7, 2024 9:05:00 AM". */
    private static JsonElement gsonDate(String stored) {
        Date d = parse(stored);
        return d == null ? JsonNull.INSTANCE : new JsonPrimitive(fmt(d, "MMM d, yyyy h:mm:ss a"));
    }

    /** ISO-8601 UTC, read by both Gson and fastjson: "2024-03-07T01:05:00Z". */
    private static JsonElement isoDate(String stored) {
        Date d = parse(stored);
        if (d == null) {
            return JsonNull.INSTANCE;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JsonPrimitive(f.format(d));
    }
}
