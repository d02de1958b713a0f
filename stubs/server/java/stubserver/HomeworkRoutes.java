package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for teacher and student homework and holiday homework (jobs 16-18 of JOBS.md).
 * A published homework is one record of "homeworks" per class, its parts in "details"; what a student hands in
 * is one record of "homeworkSubmits" per part, its uploaded files served back under http://media.example/.
 */
final class HomeworkRoutes {
    private HomeworkRoutes() {
    }

    static void register() {
        StubServer.app("clazz/myclazzList", HomeworkRoutes::myClazzes);
        StubServer.app("homework/publishHomework", HomeworkRoutes::publish);
        StubServer.app("homework/getHomeworkList", HomeworkRoutes::homeworkList);
        StubServer.app("homework/getHomeworkDetail", HomeworkRoutes::homeworkDetail);
        StubServer.app("homework/getHomeworkFinishInfo", HomeworkRoutes::finishInfo);
        StubServer.app("homework/deleteHomework", HomeworkRoutes::deleteHomework);
        StubServer.app("homework/submitHomework", HomeworkRoutes::submit);
        StubServer.app("homework/getHomeworkReport", HomeworkRoutes::report);
        StubServer.app("homework/getSpeechShowList", HomeworkRoutes::speechShowList);
    }

    static final String[] MODULE_NAMES = {"8", "点读", "13", "课文动画", "20", "语音评测", "23", "单词听写", "25", "趣味练习",
            "26", "听力训练", "32", "听课文", "38", "基础训练"};

    static String moduleName(String moduleId) {
        for (int i = 0; i < MODULE_NAMES.length; i += 2) {
            if (MODULE_NAMES[i].equals(moduleId)) {
                return MODULE_NAMES[i + 1];
            }
        }
        return "作业";
    }

    /** The classes a teacher leads or a student belongs to, as ClazzListBean reads them. */
    static Object myClazzes(Req req) {
        JSONObject user = STORE.find("users", "uid", req.param("userId"));
        if (user == null) {
            return Reply.fail("not_exists");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : STORE.list("clazzes")) {
            if (user.getString("uid").equals(c.getString("teacherId")) || c.getString("id").equals(user.getString("clazzId"))) {
                JSONObject teacher = STORE.find("users", "uid", c.getString("teacherId"));
                JSONObject school = STORE.find("schools", "id", c.getString("schoolId"));
                JSONObject bean = new JSONObject();
                bean.put("id", c.getString("id"));
                bean.put("clazzNo", c.getString("clazzNo"));
                bean.put("clazzName", c.getString("name"));
                bean.put("schoolName", school == null ? "" : school.getString("name"));
                bean.put("teacherName", teacher == null ? "" : teacher.getString("name"));
                bean.put("studentApplyCount", 0);
                list.add(bean);
            }
        }
        JSONObject attributes = new JSONObject();
        attributes.put("studentName", user.getString("name"));
        attributes.put("status", list.isEmpty() ? "0" : "1");
        return Reply.ok(list, attributes);
    }

    static List<JSONObject> students(String clazzId) {
        return STORE.filter("users", u -> u.getIntValue("type") == 1 && clazzId.equals(u.getString("clazzId")));
    }

    static long time(String text) throws ParseException {
        return text == null || text.isEmpty() ? 0 : new SimpleDateFormat("yyyy-M-d H:m").parse(text).getTime();
    }

    /** Publishes the parts sent as detailList[i].xxx to every class named, one record a class. */
    static Object publish(Req req) throws ParseException {
        if (req.param("name", "").isEmpty() || req.param("clazzIds", "").isEmpty()) {
            return Reply.fail("notFullParams");
        }
        JSONArray details = new JSONArray();
        for (int i = 0; i < 50; i++) {
            String prefix = "detailList[" + i + "].";
            if (req.param(prefix + "moduleId") == null) {
                continue;
            }
            JSONObject d = new JSONObject();
            for (String key : req.params.keySet()) {
                if (key.startsWith(prefix)) {
                    d.put(key.substring(prefix.length()), req.params.get(key));
                }
            }
            d.put("detailId", STORE.newId());
            details.add(d);
        }
        JSONArray made = new JSONArray();
        for (String clazzId : req.param("clazzIds").split(",")) {
            JSONObject hw = new JSONObject();
            hw.put("name", req.param("name"));
            hw.put("userId", req.param("userId"));
            hw.put("clazzId", clazzId);
            hw.put("bookId", req.param("bookId"));
            hw.put("publishTime", time(req.param("publishTime")));
            hw.put("endTime", time(req.param("endTime")));
            hw.put("effDays", req.param("effDays"));
            hw.put("subjectCount", details.size());
            hw.put("createDate", System.currentTimeMillis());
            hw.put("details", details);
            made.add(STORE.insert("homeworks", hw).getString("id"));
        }
        return Reply.ok(made);
    }

    /** The student's submission of one part, or null. */
    static JSONObject submitted(String homeworkId, String userId, JSONObject detail) {
        for (JSONObject s : STORE.where("homeworkSubmits", "homeworkId", homeworkId)) {
            if (userId.equals(s.getString("userId")) && detail.getString("detailId").equals(s.getString("detailId"))) {
                return s;
            }
        }
        return null;
    }

    static boolean finished(JSONObject hw, String userId) {
        for (Object d : hw.getJSONArray("details")) {
            if (submitted(hw.getString("id"), userId, (JSONObject) d) == null) {
                return false;
            }
        }
        return true;
    }

    /** A homework as HomeworkListItem reads it; status is the student's own when userId is one. */
    static JSONObject listItem(JSONObject hw, String studentId) {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"id", "name", "clazzId", "publishTime", "endTime", "subjectCount", "createDate"}) {
            item.put(key, hw.get(key));
        }
        JSONObject clazz = STORE.find("clazzes", "id", hw.getString("clazzId"));
        item.put("clazzName", clazz == null ? "" : clazz.getString("name"));
        List<JSONObject> members = students(hw.getString("clazzId"));
        int done = 0;
        for (JSONObject m : members) {
            done += finished(hw, m.getString("uid")) ? 1 : 0;
        }
        item.put("studentCount", members.size());
        item.put("finishedCount", done);
        item.put("isPublish", hw.getLongValue("publishTime") <= System.currentTimeMillis() ? 1 : 0);
        item.put("isClosed", hw.getLongValue("endTime") != 0 && hw.getLongValue("endTime") < System.currentTimeMillis() ? 1 : 0);
        item.put("status", studentId == null ? null : finished(hw, studentId) ? "1" : "0");
        return item;
    }

    /** A teacher's published homework (of one class when clazzId is sent) or a student's class homework, newest first. */
    static Object homeworkList(Req req) {
        JSONObject user = STORE.find("users", "uid", req.param("userId"));
        if (user == null) {
            return Reply.fail("not_exists");
        }
        boolean student = user.getIntValue("type") == 1;
        String clazzId = student ? user.getString("clazzId") : req.param("clazzId");
        if (student && (clazzId == null || clazzId.isEmpty())) {
            return Reply.fail("no_clazz");
        }
        List<JSONObject> mine = STORE.filter("homeworks", h -> (student || user.getString("uid").equals(h.getString("userId")))
                && (clazzId == null || clazzId.equals(h.getString("clazzId"))));
        mine.sort(Comparator.comparingLong((JSONObject h) -> h.getLongValue("publishTime")).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject h : mine) {
            items.add(listItem(h, student ? user.getString("uid") : null));
        }
        int size = req.intParam("pageSize", 20);
        JSONObject obj = new JSONObject();
        obj.put("list", Store.page(items, req.intParam("pageIndex", 1), size));
        obj.put("totalPage", (items.size() + size - 1) / size);
        JSONObject attributes = new JSONObject();
        attributes.put("currentTime", System.currentTimeMillis());
        return Reply.ok(obj, attributes);
    }

    /** A part of a homework as HomeworkDetailItem and HomeworkReportItem read it. */
    static JSONObject part(JSONObject hw, JSONObject d) {
        JSONObject item = new JSONObject(new java.util.HashMap<>(d));
        String moduleId = d.getString("moduleId");
        item.put("homeworkId", hw.getString("id"));
        item.put("bookId", hw.getString("bookId"));
        item.put("moduleName", moduleName(moduleId));
        JSONObject book = STORE.find("homeworkBooks", "id", hw.getString("bookId"));
        item.put("bookName", book == null ? "" : book.getString("name"));
        item.put("bookVersion", book == null ? "" : book.getString("bookVersion"));
        JSONObject unit = STORE.find("homeworkUnits", "id", d.getString("resourceId"));
        if (unit != null) {
            item.put("unitName", unit.getString("name"));
            item.put("unitSubName", unit.getString("name"));
            item.put("quantity", String.valueOf(unit.getJSONArray("questions").size()));
            item.put("questionList", unit.getJSONArray("questions"));
            item.put("filePath", unit.getString("filePath"));
        }
        item.put("subjectCount", d.getIntValue("subjectCount") == 0 && unit != null
                ? unit.getJSONArray("questions").size() : d.getIntValue("subjectCount"));
        item.put("listenTimes", d.getIntValue("listenTimes"));
        return item;
    }

    /** The parts of a homework, each with the status of the asking student ("0" to do, "1" done). */
    static Object homeworkDetail(Req req) {
        JSONObject hw = STORE.find("homeworks", "id", req.param("homeworkId"));
        if (hw == null) {
            return Reply.fail("not_exists");
        }
        String userId = req.param("userId", "");
        JSONArray list = new JSONArray();
        for (Object o : hw.getJSONArray("details")) {
            JSONObject item = part(hw, (JSONObject) o);
            item.put("status", submitted(hw.getString("id"), userId, (JSONObject) o) == null ? "0" : "1");
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** Every student of the class with "1" when all parts are handed in, else "0". */
    static Object finishInfo(Req req) {
        JSONObject hw = STORE.find("homeworks", "id", req.param("homeworkId"));
        if (hw == null) {
            return Reply.fail("not_exists");
        }
        JSONArray list = new JSONArray();
        for (JSONObject m : students(req.param("clazzId", hw.getString("clazzId")))) {
            JSONObject item = new JSONObject();
            item.put("userId", m.getString("uid"));
            item.put("studentName", m.getString("name"));
            item.put("photo", m.getString("photo"));
            item.put("status", finished(hw, m.getString("uid")) ? "1" : "0");
            list.add(item);
        }
        return Reply.ok(list);
    }

    static Object deleteHomework(Req req) {
        JSONObject hw = STORE.find("homeworks", "id", req.param("homeworkId"));
        if (hw == null || !hw.getString("userId").equals(req.param("userId"))) {
            return Reply.fail("not_exists");
        }
        STORE.remove("homeworks", "id", hw.getString("id"));
        STORE.remove("homeworkSubmits", "homeworkId", hw.getString("id"));
        return Reply.ok(null);
    }

    /** Keeps an uploaded file and serves it back; answers its path under the media host. */
    static String keep(String name, byte[] data) {
        String path = "homework/uploads/" + STORE.newId() + "-" + name;
        StubServer.route("media.example/" + path, r -> data);
        StubServer.route("files.example/" + path, r -> data);
        return path;
    }

    /**
     * The file parts of a multipart body, several under one name too (Req keeps one a name): part
     * name and the path each is kept under.
     */
    static List<String[]> uploads(Req req) {
        List<String[]> out = new ArrayList<>();
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        if (!body.startsWith("--")) {
            return out;
        }
        String sep = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=\"")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            String fileName = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
            byte[] data = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            out.add(new String[]{name, keep(fileName, data)});
        }
        return out;
    }

    /**
     * One part handed in (found by detailId, else by resourceId): answers, recordings and photos are
     * kept; isComplete tells whether every part of the homework is now done.
     */
    static Object submit(Req req) {
        JSONObject hw = STORE.find("homeworks", "id", req.param("homeworkId"));
        String userId = req.param("userId");
        if (hw == null || userId == null) {
            return Reply.fail("notFullParams");
        }
        JSONObject detail = null;
        for (Object o : hw.getJSONArray("details")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("detailId").equals(req.param("detailId"))
                    || (req.param("detailId") == null && d.getString("resourceId").equals(req.param("resourceId")))) {
                detail = d;
                break;
            }
        }
        if (detail == null) {
            return Reply.fail("not_exists");
        }
        JSONObject s = submitted(hw.getString("id"), userId, detail);
        if (s == null) {
            s = new JSONObject();
            s.put("homeworkId", hw.getString("id"));
            s.put("userId", userId);
            s.put("detailId", detail.getString("detailId"));
            s.put("images", new JSONArray());
            s.put("audios", new JSONArray());
            s.put("finishedListenTimes", 0);
            STORE.insert("homeworkSubmits", s);
        }
        for (String key : new String[]{"status", "tf", "scores", "voicetestTimes", "challengeTimes", "unitDetailIds"}) {
            if (req.param(key) != null) {
                s.put(key, req.param(key));
            }
        }
        s.put("finishedListenTimes", s.getIntValue("finishedListenTimes") + req.intParam("listenTimes", 0));
        for (String[] file : uploads(req)) {
            s.getJSONArray(file[0].startsWith("image") ? "images" : "audios").add(file[1]);
        }
        s.put("updateDate", System.currentTimeMillis());
        JSONObject obj = new JSONObject();
        obj.put("isComplete", finished(hw, userId));
        return Reply.ok(obj);
    }

    /** The right rate of a tf list ("1,0,1" gives 67). */
    static String rightRate(String tf) {
        if (tf == null || tf.isEmpty()) {
            return "";
        }
        String[] marks = tf.split(",");
        int right = 0;
        for (String m : marks) {
            right += "1".equals(m.trim()) ? 1 : 0;
        }
        return String.valueOf(Math.round(right * 100.0 / marks.length));
    }

    /** A student's report: each part with what was handed in, and the class's first finishers. */
    static Object report(Req req) {
        JSONObject hw = STORE.find("homeworks", "id", req.param("homeworkId"));
        if (hw == null) {
            return Reply.fail("not_exists");
        }
        String userId = req.param("userId", "");
        JSONArray list = new JSONArray();
        long finishTime = 0;
        for (Object o : hw.getJSONArray("details")) {
            JSONObject item = part(hw, (JSONObject) o);
            JSONObject s = submitted(hw.getString("id"), userId, (JSONObject) o);
            item.put("status", s == null ? "0" : "1");
            item.put("questionCount", item.getIntValue("subjectCount"));
            item.remove("questionList");
            JSONObject unit = STORE.find("homeworkUnits", "id", item.getString("resourceId"));
            if ("38".equals(item.getString("moduleId")) && unit != null) {
                item.put("resourceList", unit.getJSONArray("questions"));
            }
            if (s != null) {
                JSONArray images = new JSONArray();
                for (Object p : s.getJSONArray("images")) {
                    images.add("http://media.example/" + p);
                }
                item.put("images", images);
                item.put("recordId", s.getString("id"));
                item.put("rightRate", rightRate(s.getString("tf")));
                item.put("finishedListenTimes", s.getIntValue("finishedListenTimes"));
                item.put("finishedVoicetestTimes", s.getIntValue("voicetestTimes"));
                item.put("finishedChallengeTimes", s.getIntValue("challengeTimes"));
                finishTime = Math.max(finishTime, s.getLongValue("updateDate"));
            }
            list.add(item);
        }
        JSONArray first = new JSONArray();
        for (JSONObject m : students(hw.getString("clazzId"))) {
            if (finished(hw, m.getString("uid"))) {
                long at = 0;
                for (JSONObject s : STORE.where("homeworkSubmits", "homeworkId", hw.getString("id"))) {
                    at = m.getString("uid").equals(s.getString("userId")) ? Math.max(at, s.getLongValue("updateDate")) : at;
                }
                JSONObject f = new JSONObject();
                f.put("name", m.getString("name"));
                f.put("photo", m.getString("photo"));
                f.put("updateDate", at);
                first.add(f);
            }
        }
        first.sort(Comparator.comparingLong(f -> ((JSONObject) f).getLongValue("updateDate")));
        JSONObject attributes = new JSONObject();
        attributes.put("homeworkName", hw.getString("name"));
        attributes.put("finishTime", finishTime == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(finishTime));
        attributes.put("firstFinishedUser", first);
        return Reply.ok(list, attributes);
    }

    /** The recordings handed in for a homework, newest first, as HomeworkSpeechShowItem reads them. */
    static Object speechShowList(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject s : STORE.where("homeworkSubmits", "homeworkId", req.param("homeworkId", ""))) {
            for (Object a : s.getJSONArray("audios")) {
                JSONObject item = new JSONObject();
                item.put("id", s.getString("id") + "-" + list.size());
                item.put("recordId", s.getString("id"));
                item.put("chlunitDetailId", s.getString("unitDetailIds"));
                item.put("updateDate", s.getString("updateDate"));
                item.put("score", (int) Double.parseDouble(s.getString("scores") == null ? "0" : s.getString("scores").split(",")[0]));
                item.put("mp3File", a);
                list.add(0, item);
            }
        }
        return Reply.ok(list);
    }
}
