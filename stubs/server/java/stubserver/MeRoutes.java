package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for me, feedback, user info, classes and VIP.
 * A class member is a student whose user record names the class in "clazzId" (and the name shown in the class in
 * "studentName"); a request to join is a record of "clazzApplies" with state 1 (waiting), 2 (left or removed after
 * joining), 3 (refused) or 9 (approved). Uploaded files are kept in memory and served back at the address answered.
 */
final class MeRoutes {
    private MeRoutes() {
    }

    static void register() {
        StubServer.app("user/changePass", MeRoutes::changePass);
        StubServer.app("user/changeEmail", MeRoutes::changeEmail);
        StubServer.app("user/changeLoginPhone", MeRoutes::changeLoginPhone);
        StubServer.app("user/bandLoginPhone", MeRoutes::bandLoginPhone);
        StubServer.app("user/changeName", req -> changeField(req, "name"));
        StubServer.app("user/changeSex", req -> changeField(req, "sex"));
        StubServer.app("user/headUpload", MeRoutes::headUpload);
        StubServer.app("feedback/getFeedbackList", MeRoutes::feedbackList);
        StubServer.app("feedback/add", MeRoutes::addFeedback);
        StubServer.app("clazz/myclazzList", MeRoutes::myClazzes);
        StubServer.app("clazz/get", MeRoutes::getClazz);
        StubServer.app("clazz/create", MeRoutes::createClazz);
        StubServer.app("clazz/modifyClazzInfo", MeRoutes::modifyClazz);
        StubServer.app("clazz/dismissClazz", MeRoutes::dismissClazz);
        StubServer.app("clazz/joinClazz", MeRoutes::joinClazz);
        StubServer.app("clazz/getStudentApplyStatus", MeRoutes::applyStatus);
        StubServer.app("clazz/cancelApply", MeRoutes::cancelApply);
        StubServer.app("clazz/getApplyMemberList", MeRoutes::applyMembers);
        StubServer.app("clazz/approveJoinApply", MeRoutes::approveApply);
        StubServer.app("clazz/clazzMemberList", MeRoutes::clazzMembers);
        StubServer.app("clazz/deleteClazzMember", MeRoutes::deleteMembers);
        StubServer.app("clazz/publishClazzNotice", MeRoutes::publishNotice);
        StubServer.app("clazz/getClazzNotice", MeRoutes::getNotice);
        StubServer.app("v2/common/getMyVIPApply", MeRoutes::myVipApply);
        StubServer.app("v2/common/applyVIP", MeRoutes::applyVip);
        StubServer.app("v2/common/queryVIPRight", req -> Reply.ok(STORE.list("vipRights")));
        StubServer.app("v2/common/querySysDic", MeRoutes::sysDic);
        StubServer.route("jjb-prod.oss-cn-hangzhou.aliyuncs.com/*", MeRoutes::ossObject);
    }

    private static JSONObject user(String uid) {
        return uid == null ? null : STORE.find("users", "uid", uid);
    }

    /** The passwords come URL-encoded by the app (and once more by the form). */
    static Object changePass(Req req) {
        JSONObject user = user(req.param("userId"));
        if (user == null) {
            return Reply.fail("noUser");
        }
        String oldPass = URLDecoder.decode(req.param("oldPass", ""), StandardCharsets.UTF_8);
        String pass = URLDecoder.decode(req.param("password", ""), StandardCharsets.UTF_8);
        if (!oldPass.equals(user.getString("pass"))) {
            return Reply.fail("oldPassError");
        }
        if (pass.isEmpty()) {
            return Reply.fail("notFullParams");
        }
        user.put("pass", pass);
        return Reply.ok(null, BookRoutes.json("pass", pass));
    }

    static Object changeEmail(Req req) {
        JSONObject user = user(req.param("userId"));
        if (user == null) {
            return Reply.fail("noUser");
        }
        if (!user.getString("pass").equals(req.param("npassword"))) {
            return Reply.fail("password_error");
        }
        String email = req.param("email", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.fail("email_error");
        }
        if (!STORE.filter("users", u -> email.equals(u.getString("email")) && u != user).isEmpty()) {
            return Reply.fail("email_exsits");
        }
        user.put("email", email);
        return Reply.ok(email);
    }

    /**
     * Why the user (puserId) may not take the new phone (newPhone) with the password and the code sent to it, or
     * null when it may: then the code is used up.
     */
    private static Reply newPhoneFailure(Req req, JSONObject user, String phone) {
        if (user == null) {
            return Reply.fail("noUser");
        }
        if (!user.getString("pass").equals(req.param("password"))) {
            return Reply.fail("password_error");
        }
        if (AccountRoutes.findByPhone(phone) != null) {
            return Reply.fail("phone_has_register");
        }
        return AccountRoutes.useCode(phone, req.param("verifyCode")) ? null : Reply.fail("verify_code_error");
    }

    /** A new login phone, with the code sent to it and the password: the changed user in attributes. */
    static Object changeLoginPhone(Req req) {
        JSONObject user = user(req.param("puserId"));
        String phone = req.param("newPhone", "");
        Reply failure = newPhoneFailure(req, user, phone);
        if (failure != null) {
            return failure;
        }
        if (user.getString("phone") != null && user.getString("phone").equals(user.getString("loginName"))) {
            user.put("loginName", phone);
        }
        user.put("phone", phone);
        return Reply.ok(null, AccountRoutes.publicUser(user));
    }

    /** Binds a phone to an account that has none, with the code sent to it and the password. */
    static Object bandLoginPhone(Req req) {
        JSONObject user = user(req.param("puserId"));
        String phone = req.param("newPhone", "");
        Reply failure = newPhoneFailure(req, user, phone);
        if (failure != null) {
            return failure;
        }
        user.put("phone", phone);
        return Reply.ok(phone);
    }

    /** Name and sex: the app sends the stored password with them. */
    static Object changeField(Req req, String field) {
        JSONObject user = user(req.param("userId"));
        if (user == null) {
            return Reply.fail("noUser");
        }
        String value = URLDecoder.decode(req.param(field, ""), StandardCharsets.UTF_8);
        if (value.isEmpty()) {
            return Reply.fail("notFullParams");
        }
        user.put(field, value);
        return Reply.ok(value);
    }

    /** Keeps uploaded bytes and serves them at http://images.example/ + path; answers that address. */
    private static String keep(String path, byte[] data) {
        StubServer.route("images.example/" + path, r -> data);
        return "http://images.example/" + path;
    }

    /** The avatar, multipart part fileInput: stored, its address saved as the user's photo and answered in obj. */
    static Object headUpload(Req req) {
        JSONObject user = user(req.param("userId"));
        byte[] data = req.files.get("fileInput");
        if (user == null || data == null || data.length == 0) {
            return Reply.fail("notFullParams");
        }
        String url = keep("me/avatar/" + user.getString("uid") + "-" + STORE.newId() + ".png", data);
        user.put("photo", url);
        return Reply.ok(url);
    }

    /** The object storage bucket: PUT keeps an object under its key, GET gives it back. */
    static Object ossObject(Req req) {
        if ("PUT".equals(req.method)) {
            STORE.insert("ossObjects", new JSONObject()).fluentPut("key", req.path).fluentPut("data", req.body);
            return "";
        }
        JSONObject object = STORE.find("ossObjects", "key", req.path);
        return object == null ? null : (byte[]) object.get("data");
    }

    static Object feedbackList(Req req) {
        JSONArray list = new JSONArray();
        List<JSONObject> mine = STORE.where("feedbacks", "puserId", req.param("puserId"));
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject f = mine.get(i);
            list.add(new JSONObject().fluentPut("id", f.getString("id")).fluentPut("content", f.getString("content"))
                    .fluentPut("reContent", f.getString("reContent")));
        }
        return Reply.ok(list);
    }

    static Object addFeedback(Req req) {
        if (user(req.param("puserId")) == null || req.param("content", "").isEmpty()) {
            return Reply.fail("notFullParams");
        }
        JSONObject f = new JSONObject();
        f.put("puserId", req.param("puserId"));
        f.put("content", req.param("content"));
        f.put("contact", req.param("contact", ""));
        f.put("createDate", System.currentTimeMillis());
        return Reply.ok(STORE.insert("feedbacks", f).getString("id"));
    }

    /** The requests to join of the state, of one class and one student (either null for any). */
    private static List<JSONObject> applies(String clazzId, String studentId, String state) {
        return STORE.filter("clazzApplies", a -> (clazzId == null || clazzId.equals(a.getString("clazzId")))
                && (studentId == null || studentId.equals(a.getString("studentId"))) && state.equals(a.getString("state")));
    }

    /** The student's latest request to join (of one class when clazzId is given), or null. */
    private static JSONObject lastApply(String studentId, String clazzId) {
        List<JSONObject> mine = STORE.filter("clazzApplies", a -> studentId.equals(a.getString("studentId"))
                && (clazzId == null || clazzId.equals(a.getString("clazzId"))));
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    /** The students of a class. */
    static List<JSONObject> members(String clazzId) {
        return STORE.filter("users", u -> u.getIntValue("type") == 1 && clazzId.equals(u.getString("clazzId")));
    }

    private static String studentName(JSONObject student) {
        String name = student.getString("studentName");
        return name == null ? student.getString("name") : name;
    }

    /**
     * The classes a teacher leads or a student belongs to, as ClazzListBean reads them (obj null when none); the
     * attributes hold the student's name in the class and the state of the latest request to join.
     */
    static Object myClazzes(Req req) {
        JSONObject user = user(req.param("userId"));
        if (user == null) {
            return Reply.fail("noUser");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : STORE.list("clazzes")) {
            if (user.getString("uid").equals(c.getString("teacherId")) || c.getString("id").equals(user.getString("clazzId"))) {
                JSONObject teacher = user(c.getString("teacherId"));
                JSONObject school = STORE.find("schools", "id", c.getString("schoolId"));
                JSONObject bean = new JSONObject();
                bean.put("id", c.getString("id"));
                bean.put("clazzNo", c.getString("clazzNo"));
                bean.put("clazzName", c.getString("name"));
                bean.put("schoolName", school != null ? school.getString("name") : c.getString("schoolName"));
                bean.put("teacherName", c.getString("teacherName") != null ? c.getString("teacherName")
                        : (teacher == null ? "" : teacher.getString("name")));
                bean.put("studentApplyCount", applies(c.getString("id"), null, "1").size());
                list.add(bean);
            }
        }
        JSONObject attributes = new JSONObject();
        attributes.put("studentName", studentName(user));
        attributes.put("status", list.isEmpty() ? "0" : "1");
        JSONObject apply = list.isEmpty() ? lastApply(user.getString("uid"), null) : null;
        attributes.put("clazzId", apply == null ? null : apply.getString("clazzId"));
        attributes.put("applyState", apply == null || "9".equals(apply.getString("state")) ? "0" : apply.getString("state"));
        return Reply.ok(list.isEmpty() ? null : list, attributes);
    }

    private static JSONObject clazzInfo(JSONObject c) {
        JSONObject info = new JSONObject();
        info.put("id", c.getString("id"));
        info.put("clazzNo", c.getString("clazzNo"));
        info.put("clazzName", c.getString("name"));
        info.put("remarks", c.getString("remarks"));
        info.put("studentCount", members(c.getString("id")).size());
        return info;
    }

    static Object getClazz(Req req) {
        JSONObject c = STORE.find("clazzes", "clazzNo", req.param("clazzNo"));
        return c == null ? Reply.fail("clazz_not_exist") : Reply.ok(clazzInfo(c));
    }

    /** A teacher's new class, numbered by the server (six digits, unused). At most ten classes a teacher. */
    static Object createClazz(Req req) {
        JSONObject teacher = user(req.param("userId"));
        if (teacher == null || !AccountRoutes.isTeacher(teacher)) {
            return Reply.fail("noUser");
        }
        if (req.param("clazzName", "").isEmpty() || req.param("schoolName", "").isEmpty()
                || req.param("teacherName", "").isEmpty()) {
            return Reply.fail("notFullParams");
        }
        if (STORE.where("clazzes", "teacherId", teacher.getString("uid")).size() >= 10) {
            return Reply.fail("max_clazzs");
        }
        String no;
        do {
            no = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        } while (STORE.find("clazzes", "clazzNo", no) != null);
        JSONObject c = new JSONObject();
        c.put("clazzNo", no);
        c.put("name", req.param("clazzName"));
        c.put("teacherId", teacher.getString("uid"));
        c.put("teacherName", req.param("teacherName"));
        c.put("schoolName", req.param("schoolName"));
        c.put("remarks", req.param("remarks", ""));
        STORE.insert("clazzes", c);
        return Reply.ok(new JSONObject().fluentPut("id", c.getString("id")).fluentPut("clazzNo", no).fluentPut("pointAllow", false));
    }

    /** The class of that id when the user is its teacher, else null. */
    private static JSONObject ownClazz(String field, String value, String teacherId) {
        JSONObject c = STORE.find("clazzes", field, value);
        return c != null && c.getString("teacherId").equals(teacherId) ? c : null;
    }

    static Object modifyClazz(Req req) {
        JSONObject c = ownClazz("id", req.param("clazzId"), req.param("userId"));
        if (c == null) {
            return Reply.fail("clazz_not_exist");
        }
        if (req.param("clazzName", "").isEmpty()) {
            return Reply.fail("notFullParams");
        }
        c.put("name", req.param("clazzName"));
        c.put("remarks", req.param("clazzDesc", ""));
        return Reply.ok(clazzInfo(c));
    }

    /** Dissolves a class: its students leave it. */
    static Object dismissClazz(Req req) {
        JSONObject c = ownClazz("clazzNo", req.param("clazzNo"), req.param("userId"));
        if (c == null) {
            return Reply.fail("clazz_not_exist");
        }
        for (JSONObject m : members(c.getString("id"))) {
            m.remove("clazzId");
        }
        STORE.remove("clazzes", "id", c.getString("id"));
        return Reply.ok(null);
    }

    /** A student asks to join a class by its number, under the name given for the class. */
    static Object joinClazz(Req req) {
        JSONObject student = user(req.param("userId"));
        JSONObject c = STORE.find("clazzes", "clazzNo", req.param("clazzNo"));
        if (student == null) {
            return Reply.fail("noUser");
        }
        if (c == null) {
            return Reply.fail("clazz_not_exist");
        }
        if (AccountRoutes.isTeacher(student)) {
            return Reply.fail("teacher_user");
        }
        if (student.getString("clazzId") != null) {
            return Reply.fail("member_existed");
        }
        if (req.param("studentName", "").isEmpty()) {
            return Reply.fail("notFullParams");
        }
        STORE.list("clazzApplies").removeAll(applies(null, student.getString("uid"), "1"));
        JSONObject apply = new JSONObject();
        apply.put("clazzId", c.getString("id"));
        apply.put("studentId", student.getString("uid"));
        apply.put("studentName", req.param("studentName"));
        apply.put("state", "1");
        return Reply.ok(STORE.insert("clazzApplies", apply).getString("id"));
    }

    /** 0 none, 1 waiting, 2 left or removed, 3 refused, 4 already in a class, 5 waiting for another class. */
    static Object applyStatus(Req req) {
        JSONObject student = user(req.param("userId"));
        JSONObject c = STORE.find("clazzes", "clazzNo", req.param("clazzNo"));
        if (student == null) {
            return Reply.fail("noUser");
        }
        if (c == null) {
            return Reply.fail("clazz_delete");
        }
        String state;
        JSONObject last = lastApply(student.getString("uid"), null);
        JSONObject here = lastApply(student.getString("uid"), c.getString("id"));
        if (student.getString("clazzId") != null) {
            state = "4";
        } else if (last != null && "1".equals(last.getString("state")) && last != here) {
            state = "5";
        } else {
            state = here == null || "9".equals(here.getString("state")) ? "0" : here.getString("state");
        }
        return Reply.ok(null, new JSONObject().fluentPut("clazzId", c.getString("id")).fluentPut("applyState", state));
    }

    static Object cancelApply(Req req) {
        boolean removed = STORE.list("clazzApplies").removeAll(applies(req.param("clazzId", ""), req.param("userId", ""), "1"));
        return removed ? Reply.ok(null) : Reply.fail("no_applys");
    }

    /** The students waiting to join a class, as ApplyStudentBean reads them: id is the student's uid. */
    static Object applyMembers(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject a : applies(req.param("clazzId", ""), null, "1")) {
            JSONObject student = user(a.getString("studentId"));
            JSONObject bean = new JSONObject();
            bean.put("id", a.getString("studentId"));
            bean.put("studentName", a.getString("studentName"));
            bean.put("name", student == null ? "" : student.getString("name"));
            bean.put("loginName", student == null ? "" : student.getString("loginName"));
            bean.put("photo", student == null ? "" : student.getString("photo"));
            list.add(bean);
        }
        return Reply.ok(list);
    }

    /** The teacher's answer to a request: type 2 accepts (the student joins), 3 refuses. */
    static Object approveApply(Req req) {
        JSONObject c = STORE.find("clazzes", "clazzNo", req.param("clazzNo"));
        if (c == null) {
            return Reply.fail("clazz_delete");
        }
        String studentId = req.param("studentId", "");
        List<JSONObject> waiting = applies(c.getString("id"), studentId, "1");
        JSONObject student = user(studentId);
        if (waiting.isEmpty() || student == null) {
            return Reply.fail("student_canceled_apply");
        }
        JSONObject apply = waiting.get(0);
        boolean before = !applies(c.getString("id"), studentId, "2").isEmpty();
        if ("2".equals(req.param("type"))) {
            if (student.getString("clazzId") != null) {
                apply.put("state", "3");
                return Reply.fail("member_existed");
            }
            apply.put("state", "9");
            student.put("clazzId", c.getString("id"));
            student.put("studentName", apply.getString("studentName"));
        } else {
            apply.put("state", "3");
        }
        return Reply.ok(null, new JSONObject().fluentPut("inClazzBefore", before));
    }

    /** One page of a class's members (the class by its number), in the order they joined. */
    static Object clazzMembers(Req req) {
        JSONObject c = STORE.find("clazzes", "clazzNo", req.param("clazzNo"));
        if (c == null) {
            return Reply.fail("clazz_delete");
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject m : members(c.getString("id"))) {
            all.add(new JSONObject().fluentPut("id", m.getString("uid")).fluentPut("photo", m.getString("photo"))
                    .fluentPut("studentName", studentName(m)));
        }
        return Reply.ok(Store.page(all, req));
    }

    /** Members leave a class (removed by its teacher, or a student leaving): userIds, comma-separated. */
    static Object deleteMembers(Req req) {
        String clazzId = req.param("clazzId", "");
        int n = 0;
        for (String id : req.param("userIds", "").split(",")) {
            JSONObject m = user(id.trim());
            if (m != null && clazzId.equals(m.getString("clazzId"))) {
                m.remove("clazzId");
                STORE.insert("clazzApplies", new JSONObject().fluentPut("clazzId", clazzId).fluentPut("studentId", m.getString("uid"))
                        .fluentPut("studentName", studentName(m)).fluentPut("state", "2"));
                n++;
            }
        }
        return n == 0 ? Reply.fail("not_exists") : Reply.ok(n);
    }

    static Object publishNotice(Req req) {
        JSONObject c = ownClazz("id", req.param("clazzId"), req.param("userId"));
        if (c == null) {
            return Reply.fail("clazz_not_exist");
        }
        if (req.param("content", "").isEmpty()) {
            return Reply.fail("notFullParams");
        }
        JSONObject n = new JSONObject();
        n.put("clazzId", c.getString("id"));
        n.put("content", req.param("content"));
        n.put("createDate", System.currentTimeMillis());
        return Reply.ok(STORE.insert("clazzNotices", n).getString("id"));
    }

    /** The class's latest notice, or obj null. */
    static Object getNotice(Req req) {
        List<JSONObject> notices = STORE.where("clazzNotices", "clazzId", req.param("clazzId"));
        if (notices.isEmpty()) {
            return Reply.ok(null);
        }
        JSONObject n = notices.get(notices.size() - 1);
        return Reply.ok(new JSONObject().fluentPut("id", n.getString("id")).fluentPut("content", n.getString("content")));
    }

    /** The user's latest teacher certification request: status 0 waiting, 1 certified, 2 refused; obj null when none. */
    static Object myVipApply(Req req) {
        List<JSONObject> mine = STORE.where("vipApplies", "userId", req.param("userId"));
        return Reply.ok(mine.isEmpty() ? null : mine.get(mine.size() - 1));
    }

    /** A certification request: kept waiting (status 0); nothing here certifies it. */
    static Object applyVip(Req req) {
        if (user(req.param("userId")) == null) {
            return Reply.fail("noUser");
        }
        JSONObject apply = new JSONObject();
        for (String f : new String[]{"userId", "name", "school", "mobile", "photoUrl", "teacherQuaUrl1", "teacherQuaUrl2",
                "book", "teacherTitle"}) {
            if (req.param(f, "").isEmpty()) {
                return Reply.fail("notFullParams");
            }
            apply.put(f, req.param(f));
        }
        apply.put("status", 0);
        apply.put("checkResult", "");
        return Reply.ok(STORE.insert("vipApplies", apply).getString("id"));
    }

    /** The dictionary items of the types asked for (the name types comes once per type). */
    static Object sysDic(Req req) {
        List<String> types = req.values("types");
        List<JSONObject> items = STORE.filter("dicts", d -> types.contains(d.getString("type")));
        items.sort(Comparator.comparing(d -> d.getIntValue("sort")));
        return Reply.ok(items);
    }
}
