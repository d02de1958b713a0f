package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for the start and the account jobs (1-4, 33 of JOBS.md): log in,
 * the module host, register, passwords, user type and address.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register() {
        StubServer.route("accounts.example/phone/v2/login", AccountRoutes::login);
        StubServer.route("hosts.example/phone/common/get6MokuaiHost", req -> Reply.ok(STORE.list("hosts").get(0)));
    }

    /** Account and password login: the user record, without its password, in attributes. */
    static Object login(Req req) {
        JSONObject user = STORE.find("users", "loginName", req.param("username", ""));
        if (user == null) {
            return Reply.fail("loginname_notexsits");
        }
        if (!user.getString("pass").equals(req.param("password"))) {
            return Reply.fail("password_error");
        }
        return Reply.ok(null, publicUser(user));
    }

    /** A user as the app's User bean reads it: every field but the password. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("pass");
        return copy;
    }
}
