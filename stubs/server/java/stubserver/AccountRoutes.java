package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for the start and the account screens: log in,
 * the module host, SMS codes, register, passwords, user type and address. A login keeps the
 * device it came from on the user; a later request of that user from another device is answered
 * with "DuoDianLogin", which puts that device offline.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register() {
        StubServer.route("accounts.example/phone/v2/login", req -> login(req, null));
        StubServer.route("accounts.example/phone/login", req -> login(req, req.param("pageType")));
        StubServer.route("hosts.example/phone/common/get6MokuaiHost", req -> Reply.ok(STORE.list("hosts").get(0)));
        StubServer.app("systemCheck/sendMsgCode", AccountRoutes::sendMsgCode);
        StubServer.route("accounts.example/phone/register", AccountRoutes::registerUser);
        StubServer.app("user/verifyResetPass", AccountRoutes::resetPassword);
        StubServer.app("user/verifyResetManagePass", AccountRoutes::resetManagePassword);
        StubServer.route("accounts.example/phone/v2/login/saveType", AccountRoutes::saveType);
        StubServer.app("v2/login/saveAddress", AccountRoutes::saveAddress);
    }

    /**
     * Account and password login: the user record, without its password, in attributes. One phone
     * may hold several accounts (a student's and a teacher's); the login page type ("1" student,
     * "4" teacher) picks among them, and an account of the other kind is sent to its own page.
     */
    static Object login(Req req, String pageType) {
        List<JSONObject> users = byName(req.param("username", ""));
        if (users.isEmpty()) {
            return Reply.fail("loginname_notexsits");
        }
        if (pageType != null) {
            users.removeIf(u -> isTeacher(u) != "4".equals(pageType));
            if (users.isEmpty()) {
                return Reply.fail("4".equals(pageType) ? "login_from_student" : "login_from_teacher");
            }
        }
        for (JSONObject user : users) {
            if (req.param("password", "").equals(user.getString("pass"))) {
                user.put("deviceId", req.param("deviceId"));
                return Reply.ok(null, publicUser(user));
            }
        }
        return Reply.fail("password_error");
    }

    /** Teachers (type 4) and VIP teachers (type 2) sign in on the teacher page. */
    static boolean isTeacher(JSONObject user) {
        int type = user.getIntValue("type");
        return type == 2 || type == 4;
    }

    /**
     * "Sends" an SMS code: codeType 1 (register) and 3 (new login phone) need a phone not yet
     * registered, 2 (forgotten password) a registered one. The code is kept for the phone.
     */
    static Object sendMsgCode(Req req) {
        String phone = req.param("userPhoneNo", "");
        boolean registered = findByPhone(phone) != null;
        if ("2".equals(req.param("codeType")) ? !registered : registered) {
            return Reply.fail(registered ? "phone_has_register" : "noUser");
        }
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        STORE.smsCodes.put(phone, code);
        return Reply.ok(null);
    }

    /** Whether the code is the one last sent to the phone; a right code is used up. */
    static boolean useCode(String phone, String code) {
        if (code == null || !code.equals(STORE.smsCodes.get(phone))) {
            return false;
        }
        STORE.smsCodes.remove(phone);
        return true;
    }

    /** The users whose login name or phone is the name given. */
    static List<JSONObject> byName(String name) {
        return STORE.filter("users", u -> name.equals(u.getString("loginName")) || name.equals(u.getString("phone")));
    }

    static JSONObject findByPhone(String phone) {
        List<JSONObject> users = byName(phone);
        return users.isEmpty() ? null : users.get(0);
    }

    /** Registers a phone with the code sent to it; the new user has no address yet. */
    static Object registerUser(Req req) {
        String phone = req.param("username", "");
        if (findByPhone(phone) != null) {
            return Reply.fail("phone_has_register");
        }
        if (!useCode(phone, req.param("verifyCode"))) {
            return Reply.fail("verify_code_error");
        }
        JSONObject user = new JSONObject(true);
        user.put("uid", STORE.newId());
        user.put("type", req.intParam("userType", 1));
        user.put("loginName", phone);
        user.put("pass", req.param("password"));
        user.put("phone", phone);
        user.put("name", phone);
        user.put("nickName", phone);
        user.put("submitAddressInfoStatus", false);
        STORE.insert("users", user);
        return Reply.ok(null, publicUser(user));
    }

    /** Sets a new password for the registered phone, with the code sent to it. */
    static Object resetPassword(Req req) {
        String phone = req.param("username", "");
        JSONObject user = findByPhone(phone);
        if (user == null) {
            return Reply.fail("noUser");
        }
        if (!useCode(phone, req.param("verifyCode"))) {
            return Reply.fail("verify_code_error");
        }
        user.put("pass", req.param("password"));
        return Reply.ok(null);
    }

    /** Sets a new manage password of the user, with the code sent to the given phone. */
    static Object resetManagePassword(Req req) {
        JSONObject user = STORE.find("users", "uid", req.param("userId"));
        if (user == null) {
            return Reply.fail("noUser");
        }
        if (!useCode(req.param("phoneNo", ""), req.param("verifyCode"))) {
            return Reply.fail("verify_code_error");
        }
        user.put("managePassword", req.param("password"));
        return Reply.ok(null);
    }

    /** Saves the user type chosen (openId is the user's id for an account login). */
    static Object saveType(Req req) {
        JSONObject user = STORE.find("users", "uid", req.param("openId"));
        if (user == null) {
            return Reply.fail("noUser");
        }
        user.put("type", req.intParam("type", 1));
        return Reply.ok(null, publicUser(user));
    }

    /** Saves the user's region: province, city and district. */
    static Object saveAddress(Req req) {
        JSONObject user = STORE.find("users", "uid", req.param("userId"));
        if (user == null) {
            return Reply.fail("noUser");
        }
        user.put("province", req.param("province"));
        user.put("city", req.param("city"));
        user.put("area", req.param("address"));
        user.put("submitAddressInfoStatus", true);
        return Reply.ok(null, publicUser(user));
    }

    /**
     * The answer for a request of a logged-in user (YYB_UserID) from another device than the one
     * of the user's last login, or null; the account host (logging in again) is always answered.
     */
    static Reply offline(Req req) {
        synchronized (STORE) {
            String uid = "accounts.example".equals(req.host) ? null : req.param("YYB_UserID");
            JSONObject user = uid == null ? null : STORE.find("users", "uid", uid);
            String device = user == null ? null : user.getString("deviceId");
            return device != null && !device.equals(req.param("deviceId")) ? Reply.fail("DuoDianLogin") : null;
        }
    }

    /**
     * A user as the app's User bean reads it: every field but the password and the device; a user
     * with no manage password set has it as empty text.
     */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("pass");
        copy.remove("deviceId");
        copy.putIfAbsent("managePassword", "");
        return copy;
    }
}
