package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for teacher and student homework and holiday homework.
 * A published homework is one record of "homeworks" per class, its parts in "details"; what a student hands in
 * is one record of "homeworkSubmits" per part, its uploaded files served back under http://media.example/.
 */
final class HomeworkRoutes {
    private HomeworkRoutes() {
    }

    static void register() {
        StubServer.app("homework/publishHomework", HomeworkRoutes::publish);
        StubServer.app("homework/getHomeworkList", HomeworkRoutes::homeworkList);
        StubServer.app("homework/getHomeworkDetail", HomeworkRoutes::homeworkDetail);
        StubServer.app("homework/getHomeworkFinishInfo", HomeworkRoutes::finishInfo);
        StubServer.app("homework/deleteHomework", HomeworkRoutes::deleteHomework);
        StubServer.app("homework/submitHomework", HomeworkRoutes::submit);
        StubServer.app("homework/getHomeworkReport", HomeworkRoutes::report);
        StubServer.app("homework/getSpeechShowList", HomeworkRoutes::speechShowList);
        StubServer.app("v2/homework/queryPackage", HomeworkRoutes::holidayPackages);
        StubServer.app("v2/homework/getPackage", req -> Reply.ok(holidayPackage(req.param("homeworkPackageId", ""))));
        StubServer.app("v2/homework/getDetailByStudent", req -> Reply.ok(holidayPackage(req.param("homeworkId", ""))));
        StubServer.app("v2/homework/queryQuestion", HomeworkRoutes::holidayQuestions);
        StubServer.app("v2/homework/queryMyQuestion", req -> Reply.ok(STORE.filter("holidayQuestions",
                q -> req.param("userId", "").equals(q.getString("teacherId")))));
        StubServer.app("v2/homework/create", HomeworkRoutes::createQuestion);
        StubServer.app("v2/homework/queryCountByTeacher", HomeworkRoutes::holidayClassCounts);
        StubServer.app("v2/homework/publish", HomeworkRoutes::holidayPublish);
        StubServer.app("v2/homework/queryByStudent", HomeworkRoutes::holidayByStudent);
        StubServer.app("v2/homework/queryFinishByStudent", HomeworkRoutes::holidayFinishByStudent);
        StubServer.app("v2/homework/queryDetailFinishByStudent", req -> Reply.ok(holidaySubmits(req.param("homeworkId"), req.param("userId"))));
        StubServer.app("v2/homework/queryDetailFinishByTeacher", req -> Reply.ok(holidaySubmits(req.param("homeworkId"), req.param("studentId"))));
        StubServer.app("v2/homework/submit", HomeworkRoutes::holidaySubmit);
        StubServer.app("v2/homework/queryPackageFinishRateByStudent", HomeworkRoutes::holidayRate);
        StubServer.app("v2/homework/queryPackageFinishByTeacher", HomeworkRoutes::holidayByTeacher);
        StubServer.app("v2/homework/queryClassPackageFinishByTeacher", HomeworkRoutes::holidayClassPeople);
        StubServer.app("v2/homework/queryStudentPackageFinishByTeacher", HomeworkRoutes::holidayStudent);
        StubServer.app("v2/homework/deleteHomeworkById", HomeworkRoutes::holidayDelete);
        StubServer.app("common/getLuckHtmlByTeacher", req -> Reply.ok(STORE.find("holidayPages", "userType", "4")));
        StubServer.app("common/getLuckHtmlByStudent", req -> Reply.ok(STORE.find("holidayPages", "userType", "1")));
        StubServer.route("library.example/phone/v2/moduleListen/chapterList", HomeworkRoutes::chapters);
        // The user's record, read for the class whose holiday progress the shelf shows.
        StubServer.app("v2/login/getMyInfo", req -> {
            JSONObject user = STORE.find("users", "uid", req.param("userId", ""));
            return user == null ? Reply.fail("noUser") : Reply.ok(AccountRoutes.publicUser(user));
        });
        StubServer.app("v2/common/queryTestPaperDownloads", req -> Reply.ok(STORE.where("holidayTestPapers", "bookId", req.param("bookId", ""))));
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
        List<JSONObject> members = MeRoutes.members(hw.getString("clazzId"));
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
        obj.put("totalPage", Store.pages(items.size(), size));
        JSONObject attributes = new JSONObject();
        attributes.put("currentTime", System.currentTimeMillis());
        return Reply.ok(obj, attributes);
    }

    /**
     * The record a part's resourceId names: a unit of basic training questions, a unit resource or
     * unit of the book, a speech evaluation unit, a word unit or a listening exercise; or null.
     */
    static JSONObject resource(String id) {
        for (String[] where : new String[][]{{"homeworkUnits", "id"}, {"bookResources", "id"}, {"bookUnits", "id"},
                {"oralUnits", "oralunitId"}, {"wordUnits", "id"}, {"exercises", "id"}}) {
            JSONObject found = STORE.find(where[0], where[1], id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A part of a homework as HomeworkDetailItem and HomeworkReportItem read it. */
    static JSONObject part(JSONObject hw, JSONObject d) {
        JSONObject item = new JSONObject(new java.util.HashMap<>(d));
        String moduleId = d.getString("moduleId");
        item.put("homeworkId", hw.getString("id"));
        item.put("bookId", hw.getString("bookId"));
        item.put("moduleName", moduleName(moduleId));
        JSONObject book = STORE.find("books", "id", hw.getString("bookId"));
        item.put("bookName", book == null ? "" : book.getString("name"));
        item.put("bookVersion", book == null ? "" : book.getString("version"));
        String resourceId = d.getString("resourceId");
        JSONObject unit = resource(resourceId);
        List<String> chosen = java.util.Arrays.asList(String.valueOf(d.getString("chapterNo")).split(","));
        JSONArray questions = unit == null ? null : unit.getJSONArray("questions");
        if ("26".equals(moduleId)) {
            questions = new JSONArray(new ArrayList<>(STORE.filter("questions", q -> chosen.contains(q.getString("id")))));
        }
        if (unit != null) {
            String name = unit.containsKey("name") ? unit.getString("name") : unit.getString("unitName");
            // A speech unit is named within its group (the book's unit).
            JSONObject group = unit.containsKey("groupId") ? STORE.find("oralGroups", "id", unit.getString("groupId")) : null;
            item.put("unitName", group == null ? name : group.getString("name"));
            item.put("unitSubName", name);
            // A unit resource downloads from the host that serves its package.
            item.put("filePath", unit.containsKey("zip") ? "http://oss.files.example/" + unit.getString("filePath") : unit.getString("filePath"));
            item.put("updateDate", unit.getString("updateTime"));
            item.put("hasTalk", unit.getIntValue("hasTalk"));
            item.put("language", unit.getIntValue("language"));
            // The questions of the part, else the sentences of a speech unit or the words of a word unit.
            item.put("quantity", String.valueOf(questions != null ? questions.size()
                    : STORE.where("oralSentences", "oralunitId", resourceId).size() + STORE.where("words", "unitId", resourceId).size()));
        }
        item.put("questionList", questions);
        if ("25".equals(moduleId) || "13".equals(moduleId)) {
            item.put("resourceList", BookRoutes.resources(hw.getString("bookId"), null).stream()
                    .filter(r -> chosen.contains(r.getString("id"))).collect(java.util.stream.Collectors.toList()));
        }
        item.put("subjectCount", d.getIntValue("subjectCount") == 0 && questions != null
                ? questions.size() : d.getIntValue("subjectCount"));
        item.put("listenTimes", d.getIntValue("listenTimes"));
        return item;
    }

    /** The chapters of a listen resource, as its click-read data numbers and names them. */
    static Object chapters(Req req) {
        JSONObject res = STORE.find("bookResources", "id", req.param("unitId", ""));
        if (res == null || res.getJSONObject("rectInfo") == null) {
            return Reply.fail("not_exists");
        }
        JSONObject obj = new JSONObject();
        obj.put("chapterNo", res.getJSONObject("rectInfo").getString("chapterNo"));
        obj.put("chapterTitle", res.getJSONObject("rectInfo").getString("chapterTitle"));
        return Reply.ok(obj);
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
        for (JSONObject m : MeRoutes.members(req.param("clazzId", hw.getString("clazzId")))) {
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
        for (Req.Upload file : req.uploads) {
            s.getJSONArray(file.name.startsWith("image") ? "images" : "audios").add(keep(file.fileName, file.data));
        }
        s.put("updateDate", System.currentTimeMillis());
        return Reply.ok(BookRoutes.json("isComplete", finished(hw, userId)));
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
        for (JSONObject m : MeRoutes.members(hw.getString("clazzId"))) {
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

    /**
     * The recordings handed in for a homework (or one hand-in, by its record id), newest first, as
     * HomeworkSpeechShowItem reads them: the n-th recording is of the n-th sentence of unitDetailIds
     * and has the n-th of scores.
     */
    static Object speechShowList(Req req) {
        JSONArray list = new JSONArray();
        String id = req.param("homeworkId", "");
        for (JSONObject s : STORE.filter("homeworkSubmits", r -> id.equals(r.getString("id")) || id.equals(r.getString("homeworkId")))) {
            String[] sentences = s.getString("unitDetailIds") == null ? new String[0] : s.getString("unitDetailIds").split(",");
            String[] scores = s.getString("scores") == null ? new String[0] : s.getString("scores").split(",");
            JSONArray audios = s.getJSONArray("audios");
            for (int i = 0; i < audios.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("id", s.getString("id") + "-" + i);
                item.put("recordId", s.getString("id"));
                item.put("chlunitDetailId", i < sentences.length ? sentences[i] : "");
                item.put("updateDate", s.getString("updateDate"));
                item.put("score", i < scores.length ? (int) Double.parseDouble(scores[i]) : 0);
                item.put("mp3File", audios.get(i));
                list.add(0, item);
            }
        }
        return Reply.ok(list);
    }

    /* ---------------------------------- holiday homework ---------------------------------- */

    /** A part of a holiday package as ZybDeailItem reads it: its resource, video or open question filled in. */
    static JSONObject holidayPart(JSONObject d) {
        JSONObject item = new JSONObject(new java.util.HashMap<>(d));
        String moduleId = d.getString("moduleId");
        if ("41".equals(moduleId)) {
            JSONObject q = STORE.find("holidayQuestions", "id", d.getString("resourceId"));
            item.put("sysCustomHomework", q);
            item.put("resourceName", q == null ? "" : q.getString("title"));
            return item;
        }
        JSONObject res = STORE.find("holidayResources", "id", d.getString("resourceId"));
        if (res != null) {
            item.put("resourceName", res.getString("name"));
            item.put("subjectCount", res.getJSONArray("questionList") == null ? 1 : res.getJSONArray("questionList").size());
            item.put("40".equals(moduleId) ? "bkVedio" : "uploadResource", res);
        }
        return item;
    }

    /** The seeded packages of a book (type "1" holiday), with only the parts of the modules asked for. */
    static Object holidayPackages(Req req) {
        List<String> modules = java.util.Arrays.asList(req.param("moduleIds", "8,25,40").split(","));
        JSONArray list = new JSONArray();
        for (JSONObject p : STORE.where("holidayPackages", "bookId", req.param("bookId", ""))) {
            JSONArray detail = new JSONArray();
            for (Object o : p.getJSONArray("details")) {
                if (modules.contains(((JSONObject) o).getString("moduleId"))) {
                    detail.add(holidayPart((JSONObject) o));
                }
            }
            JSONObject item = new JSONObject();
            item.put("id", p.getString("id"));
            item.put("name", p.getString("name"));
            item.put("subjectCount", String.valueOf(detail.size()));
            item.put("detail", detail);
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** A seeded package or a published homework as ZybPackageItem: in-class, video and open parts. */
    static JSONObject holidayPackage(String id) {
        JSONObject p = STORE.find("holidayHomeworks", "id", id);
        p = p == null ? STORE.find("holidayPackages", "id", id) : p;
        if (p == null) {
            return null;
        }
        JSONArray kn = new JSONArray();
        JSONArray kw = new JSONArray();
        JSONArray kf = new JSONArray();
        for (Object o : p.getJSONArray("details")) {
            JSONObject part = holidayPart((JSONObject) o);
            part.put("packageHomeworkId", id);
            String m = part.getString("moduleId");
            ("40".equals(m) ? kw : "41".equals(m) ? kf : kn).add(part);
        }
        JSONObject item = new JSONObject();
        item.put("knHomeworkList", kn);
        item.put("kwHomeworkList", kw);
        item.put("kfHomeworkList", kf);
        return item;
    }

    /** Type "1": the book's videos with questions; else the book's open questions, paged. */
    static Object holidayQuestions(Req req) {
        List<JSONObject> all = "1".equals(req.param("type"))
                ? STORE.filter("holidayResources", r -> "40".equals(r.getString("moduleId")) && r.getString("bookId").equals(req.param("bookId")))
                : STORE.filter("holidayQuestions", q -> q.getString("teacherId") == null && req.param("bookId", "").equals(q.getString("bookId")));
        JSONObject obj = new JSONObject();
        obj.put("count", all.size());
        obj.put("list", Store.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 20)));
        return Reply.ok(obj);
    }

    /** A teacher's own open question; its id in attributes. */
    static Object createQuestion(Req req) {
        if (req.param("title", "").isEmpty() || req.param("content", "").isEmpty()) {
            return Reply.fail("notFullParams");
        }
        JSONObject q = new JSONObject();
        for (String key : new String[]{"teacherId", "title", "content", "canSubmitAudio", "canSubmitPic", "canSubmitVedio"}) {
            q.put(key, req.param(key));
        }
        STORE.insert("holidayQuestions", q);
        return Reply.ok(q, BookRoutes.json("id", q.getString("id")));
    }

    /** Each class of the teacher with the number of holiday parts it was given. */
    static Object holidayClassCounts(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject c : STORE.where("clazzes", "teacherId", req.param("userId", ""))) {
            int count = 0;
            for (JSONObject h : STORE.where("holidayHomeworks", "clazzId", c.getString("id"))) {
                count += h.getJSONArray("details").size();
            }
            JSONObject item = new JSONObject();
            item.put("clazzId", c.getString("id"));
            item.put("num", count);
            list.add(item);
        }
        return Reply.ok(list);
    }

    static long day(String text) throws ParseException {
        return text == null || text.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime();
    }

    /** Every package of contentJson given to every class named, with the class's message and the dates. */
    static Object holidayPublish(Req req) throws ParseException {
        List<String> clazzIds = req.values("clazzIds");
        List<String> messages = req.values("leaveMessages");
        if (clazzIds.isEmpty() || req.param("contentJson", "").isEmpty()) {
            return Reply.fail("notFullParams");
        }
        JSONArray made = new JSONArray();
        for (int c = 0; c < clazzIds.size(); c++) {
            for (Object o : com.alibaba.fastjson.JSON.parseArray(req.param("contentJson"))) {
                JSONObject pack = (JSONObject) o;
                JSONObject h = new JSONObject();
                h.put("type", req.param("type"));
                h.put("userId", req.param("userId"));
                h.put("clazzId", clazzIds.get(c));
                h.put("bookId", pack.getString("bookId"));
                h.put("name", pack.getString("name"));
                h.put("leaveMessage", c < messages.size() ? messages.get(c) : "");
                h.put("startTime", day(req.param("start_time")));
                h.put("endTime", day(req.param("end_time")));
                h.put("publishTime", System.currentTimeMillis());
                JSONArray details = new JSONArray();
                List<String> modules = new ArrayList<>();
                for (Object d : pack.getJSONArray("detailList")) {
                    JSONObject part = new JSONObject();
                    part.put("id", STORE.newId());
                    part.put("resourceId", ((JSONObject) d).getString("resourceId"));
                    part.put("moduleId", ((JSONObject) d).getString("moduleId"));
                    details.add(part);
                    if (!modules.contains(part.getString("moduleId"))) {
                        modules.add(part.getString("moduleId"));
                    }
                }
                h.put("details", details);
                h.put("moduleIds", String.join(",", modules));
                made.add(STORE.insert("holidayHomeworks", h).getString("id"));
            }
        }
        return Reply.ok(made);
    }

    /** The parts of a published holiday homework the user handed in, one record a part. */
    static List<JSONObject> holidaySubmits(String homeworkId, String userId) {
        return STORE.filter("holidaySubmits", s -> s.getString("homeworkId").equals(homeworkId) && s.getString("userId").equals(userId));
    }

    /** What a student handed in for one published holiday homework: trueCount, falseCount, done, when. */
    static JSONObject holidayProgress(JSONObject h, String userId) {
        int right = 0;
        int wrong = 0;
        long last = 0;
        List<JSONObject> handedIn = holidaySubmits(h.getString("id"), userId);
        for (JSONObject s : handedIn) {
            right += s.getIntValue("trueCount");
            wrong += s.getIntValue("falseCount");
            last = Math.max(last, s.getLongValue("completionTime"));
        }
        JSONObject item = new JSONObject();
        item.put("homeworkId", h.getString("id"));
        item.put("homeworkName", h.getString("name"));
        item.put("status", handedIn.size() >= h.getJSONArray("details").size());
        item.put("trueCount", right);
        item.put("falseCount", wrong);
        item.put("completionTime", last);
        item.put("updateDate", last == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(last));
        item.put("tfRate", right + wrong == 0 ? "0" : String.valueOf(Math.round(right * 100.0 / (right + wrong))));
        return item;
    }

    /** A published holiday homework as ZzyListItem and the teacher's HomeworksBean read it. */
    static JSONObject holidayItem(JSONObject h) {
        JSONObject item = new JSONObject(new java.util.HashMap<>(h));
        item.remove("details");
        JSONObject clazz = STORE.find("clazzes", "id", h.getString("clazzId"));
        item.put("clazzName", clazz == null ? "" : clazz.getString("name"));
        item.put("subjectCount", h.getJSONArray("details").size());
        item.put("nowTime", System.currentTimeMillis());
        item.put("homeworkId", h.getString("id"));
        return item;
    }

    /** The holiday homework of the student's class in the order given (unlocked one after another), with the student's own status. */
    static Object holidayByStudent(Req req) {
        String userId = req.param("userId", "");
        List<JSONObject> all = STORE.filter("holidayHomeworks", h -> h.getString("clazzId").equals(req.param("clazzId"))
                && req.param("type", "1").equals(h.getString("type")));
        all.sort(Comparator.comparingLong((JSONObject h) -> h.getLongValue("publishTime")));
        JSONArray list = new JSONArray();
        for (JSONObject h : Store.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 20))) {
            JSONObject item = holidayItem(h);
            item.putAll(holidayProgress(h, userId));
            list.add(item);
        }
        JSONObject obj = new JSONObject();
        obj.put("list", list);
        obj.put("count", all.size());
        return Reply.ok(obj);
    }

    static Object holidayFinishByStudent(Req req) {
        JSONArray list = new JSONArray();
        for (String id : req.values("homeworkIds")) {
            JSONObject h = STORE.find("holidayHomeworks", "id", id);
            if (h != null) {
                list.add(holidayProgress(h, req.param("userId", "")));
            }
        }
        return Reply.ok(list);
    }

    /**
     * One part handed in: the answers with their right/wrong marks counted, the files named; a
     * second hand-in of a part replaces the first.
     */
    static Object holidaySubmit(Req req) {
        JSONObject h = STORE.find("holidayHomeworks", "id", req.param("homeworkId", ""));
        String userId = req.param("userId", "");
        if (h == null || userId.isEmpty()) {
            return Reply.fail("notFullParams");
        }
        for (String detailId : req.param("detailId", "").split(",")) {
            holidaySubmits(h.getString("id"), userId).stream().filter(s -> s.getString("detailId").equals(detailId))
                    .forEach(s -> STORE.list("holidaySubmits").remove(s));
            JSONObject s = new JSONObject();
            s.put("homeworkId", h.getString("id"));
            s.put("detailId", detailId);
            s.put("userId", userId);
            s.put("moduleId", req.param("moduleId"));
            s.put("status", true);
            s.put("studentResult", req.param("results", ""));
            s.put("tf", req.param("tf", ""));
            int right = 0;
            int wrong = 0;
            for (String mark : req.param("tf", "").split(",")) {
                right += "1".equals(mark) ? 1 : 0;
                wrong += "0".equals(mark) ? 1 : 0;
            }
            s.put("trueCount", right);
            s.put("falseCount", wrong);
            s.put("tfRate", rightRate(req.param("tf")));
            String[] images = req.param("images", "").split(",");
            for (int i = 0; i < images.length && i < 6; i++) {
                s.put("img" + (i + 1), images[i]);
            }
            s.put("audios", req.param("audios", ""));
            s.put("vedios", req.param("vedios", ""));
            s.put("completionTime", System.currentTimeMillis());
            s.put("updateDate", CommunityRoutes.now());
            STORE.insert("holidaySubmits", s);
        }
        return Reply.ok(null);
    }

    /** The share of the student's class holiday parts done, 0 to 1. */
    static Object holidayRate(Req req) {
        int all = 0;
        int done = 0;
        for (JSONObject h : STORE.where("holidayHomeworks", "clazzId", req.param("clazzId", ""))) {
            all += h.getJSONArray("details").size();
            done += holidaySubmits(h.getString("id"), req.param("userId")).size();
        }
        return Reply.ok(all == 0 ? 0 : done / (double) all);
    }

    /** A teacher's holiday homework, one entry a class: its homework and how many students finished all. */
    static Object holidayByTeacher(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject c : STORE.where("clazzes", "teacherId", req.param("userId", ""))) {
            List<JSONObject> given = STORE.filter("holidayHomeworks", h -> h.getString("clazzId").equals(c.getString("id"))
                    && req.param("type", "1").equals(h.getString("type")));
            if (given.isEmpty()) {
                continue;
            }
            List<JSONObject> members = MeRoutes.members(c.getString("id"));
            JSONArray homeworks = new JSONArray();
            for (JSONObject h : given) {
                JSONObject item = holidayItem(h);
                int done = 0;
                for (JSONObject m : members) {
                    done += holidayProgress(h, m.getString("uid")).getBooleanValue("status") ? 1 : 0;
                }
                item.put("finishedCount", done);
                item.put("studentCount", members.size());
                homeworks.add(item);
            }
            JSONObject entry = new JSONObject();
            entry.put("clazzId", c.getString("id"));
            entry.put("className", c.getString("name"));
            entry.put("packName", given.get(0).getString("name"));
            entry.put("startTime", given.get(0).getLongValue("startTime"));
            entry.put("endTime", given.get(0).getLongValue("endTime"));
            entry.put("remarks", given.get(0).getString("leaveMessage"));
            entry.put("finishNum", holidayClassPeople(c.getString("id")).stream().filter(p -> p.getBooleanValue("status")).count());
            entry.put("tatolNum", members.size());
            entry.put("homeworks", homeworks);
            list.add(entry);
        }
        return Reply.ok(list);
    }

    /** Each student of the class, done when every holiday homework of the class is done. */
    static List<JSONObject> holidayClassPeople(String clazzId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : MeRoutes.members(clazzId)) {
            boolean done = true;
            for (JSONObject h : STORE.where("holidayHomeworks", "clazzId", clazzId)) {
                done &= holidayProgress(h, m.getString("uid")).getBooleanValue("status");
            }
            JSONObject item = new JSONObject();
            item.put("id", m.getString("uid"));
            item.put("studentName", m.getString("name"));
            item.put("photo", m.getString("photo"));
            item.put("status", done);
            list.add(item);
        }
        return list;
    }

    static Object holidayClassPeople(Req req) {
        return Reply.ok(holidayClassPeople(req.param("classId", "")));
    }

    /** One student's progress in each holiday homework of the student's class. */
    static Object holidayStudent(Req req) {
        JSONObject student = STORE.find("users", "uid", req.param("studentId", ""));
        if (student == null) {
            return Reply.fail("not_exists");
        }
        JSONArray list = new JSONArray();
        for (JSONObject h : STORE.where("holidayHomeworks", "clazzId", student.getString("clazzId"))) {
            if (req.param("type", "1").equals(h.getString("type"))) {
                list.add(holidayProgress(h, student.getString("uid")));
            }
        }
        return Reply.ok(list);
    }

    static Object holidayDelete(Req req) {
        int removed = 0;
        for (String id : req.values("homeworkIds")) {
            JSONObject h = STORE.find("holidayHomeworks", "id", id);
            if (h != null && h.getString("userId").equals(req.param("userId"))) {
                STORE.remove("holidayHomeworks", "id", id);
                STORE.remove("holidaySubmits", "homeworkId", id);
                removed++;
            }
        }
        return removed == 0 ? Reply.fail("not_exists") : Reply.ok(removed);
    }
}
