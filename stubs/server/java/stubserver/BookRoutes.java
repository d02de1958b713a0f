package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for the main screen, textbooks, book purchase, unit downloads, the mall, purchases and the update check.
 * Books ("books") own units ("bookUnits") and downloadable resources ("bookResources", kind listen / video / micro /
 * practice); a user's bought books are "bookBuys". A resource whose record has "zip" (zip entry name -> file under
 * data/files) is served as a zip built from those files at its filePath under the download hosts.
 */
final class BookRoutes {
    private static final String LIB = "library.example/phone/v2/";
    /** Module ids of the class row only a teacher (type 4) has, and those only others have. */
    private static final List<String> TEACHER_MODULES = Arrays.asList("33", "35", "39", "43");
    private static final List<String> STUDENT_MODULES = Arrays.asList("34", "37", "42");

    private BookRoutes() {
    }

    static void register() {
        StubServer.app("book/list", BookRoutes::bookList);
        StubServer.app("book/get", BookRoutes::bookGet);
        StubServer.app("currencyChange/alipayAdd", req -> order(req, false));
        StubServer.app("currencyChange/wxpayAdd", req -> order(req, true));
        StubServer.app("systemCheck/checkAndroidVersion", BookRoutes::version);
        StubServer.app("userActivity/addActivityInfo", BookRoutes::userActivity);
        StubServer.app("v2/common/queryAllModules", BookRoutes::flags);
        StubServer.app("v2/common/updateModuleStatus", BookRoutes::flagRead);
        StubServer.app("v2/common/queryBanner", BookRoutes::banners);
        StubServer.app("v2/common/getAdvData", BookRoutes::advData);
        StubServer.app("v2/common/getExpData", BookRoutes::expData);
        StubServer.app("shopBook/getBooks", BookRoutes::shopBooks);
        StubServer.route(LIB + "moduleListen/list", req -> Reply.ok(null,
                json("listenList", resources(req.param("bookId"), "listen"))));
        StubServer.route(LIB + "moduleVideo/list", req -> Reply.ok(units(req.param("bookId"), "video")));
        StubServer.route(LIB + "moduleVideo/listByMicro", req -> Reply.ok(units(req.param("bookId"), "micro")));
        StubServer.route(LIB + "moduleResmat/listAll", req -> Reply.ok(units(req.param("bookId"), null)));
        for (JSONObject res : STORE.list("bookResources")) {
            if (res.containsKey("zip")) {
                for (String host : Arrays.asList("oss.files.example/", "files.storage.example/", "storage.example/")) {
                    StubServer.route(host + res.getString("filePath"), req -> zip(res.getJSONObject("zip"), res.getJSONObject("rectInfo")));
                }
            }
        }
    }

    /** A copy of a record that a reply may change without changing the store. */
    static JSONObject copy(JSONObject rec) {
        return new JSONObject(new java.util.LinkedHashMap<>(rec));
    }

    static JSONObject json(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    /** The user a request is made for: the named parameter when it is a user, else the app's common YYB_UserID. */
    static String user(Req req, String param) {
        String id = req.param(param);
        return STORE.find("users", "uid", id) != null ? id : req.param("YYB_UserID", "");
    }

    /** A book as the app's BookInfoItem reads it, with hasDay (bought) for the user. */
    static JSONObject book(JSONObject book, String userId) {
        JSONObject b = copy(book);
        b.remove("moduleStr");
        b.remove("aliasStr");
        JSONObject buy = STORE.filter("bookBuys", r -> r.getString("userId").equals(userId)
                && r.getString("bookId").equals(book.getString("id"))).stream().findFirst().orElse(null);
        b.put("hasDay", buy == null ? "" : buy.getString("hasDay"));
        return b;
    }

    /** Released books of the type, each with the user's purchase, in attributes.bookList. */
    static Object bookList(Req req) {
        String userId = user(req, "bookId");
        List<JSONObject> list = STORE.filter("books", b -> req.param("type", "1").equals(b.getString("type"))
                && b.getBooleanValue("isRelease")).stream().map(b -> book(b, userId)).collect(Collectors.toList());
        return Reply.ok(null, json("bookList", list));
    }

    /** One book with its module ids and names (those of the user's type), or the app's error keys. */
    static Object bookGet(Req req) {
        JSONObject book = STORE.find("books", "id", req.param("id"));
        if (book == null) {
            return Reply.fail("not_exists");
        }
        if (!book.getBooleanValue("isRelease")) {
            return Reply.fail("bookNoPublish");
        }
        if (!book.getBooleanValue("isEnable")) {
            return Reply.fail("bookDisable");
        }
        String userId = user(req, "puserId");
        JSONObject user = STORE.find("users", "uid", userId);
        boolean teacher = user != null && user.getIntValue("type") == 4;
        String[] ids = book.getString("moduleStr").split("\\|", -1);
        String[] names = book.getString("aliasStr").split("\\|", -1);
        List<String> keptIds = new java.util.ArrayList<>();
        List<String> keptNames = new java.util.ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            if (!(teacher ? STUDENT_MODULES : TEACHER_MODULES).contains(ids[i])) {
                keptIds.add(ids[i]);
                keptNames.add(i < names.length ? names[i] : "");
            }
        }
        JSONObject attributes = json("book", book(book, userId));
        attributes.put("moduleStr", String.join("|", keptIds));
        attributes.put("aliasStr", String.join("|", keptNames));
        return Reply.ok(null, attributes);
    }

    /**
     * Makes an order for the book (or dubbing / training) in params, kept in "orders" as unpaid; the reply is
     * what the payment SDK is handed (which answers unpaid). A book the user already has answers have_buy_books.
     */
    static Object order(Req req, boolean wechat) {
        JSONObject params = JSON.parseObject(req.param("params", "{}"));
        String userId = params.getString("puserId");
        String bookId = params.getString("bookId");
        if (STORE.find("users", "uid", userId) == null) {
            return Reply.fail("noUser");
        }
        JSONObject book = bookId == null ? null : STORE.find("books", "id", bookId);
        if (bookId != null && book == null) {
            return Reply.fail("not_exists");
        }
        if (book != null && !book(book, userId).getString("hasDay").isEmpty()) {
            return Reply.fail("have_buy_books");
        }
        JSONObject order = new JSONObject(true);
        order.put("puserId", userId);
        order.put("bookId", bookId);
        order.put("dubbingId", params.getString("dubbingId"));
        order.put("trainId", params.getString("trainId"));
        order.put("payType", wechat ? "wx" : "ali");
        JSONObject goods = book != null ? book : params.getString("trainId") != null
                ? STORE.find("trains", "id", params.getString("trainId")) : STORE.find("dubbings", "id", params.getString("dubbingId"));
        order.put("body", goods != null ? goods.getString("name") : "");
        order.put("totalFee", book != null ? book.getDoubleValue("payMoneySale") : goods != null ? goods.getDoubleValue("payMoney") : 0);
        order.put("status", "unpaid");
        STORE.insert("orders", order);
        JSONObject obj = new JSONObject(true);
        obj.put("id", order.getString("id"));
        obj.put("body", order.getString("body"));
        obj.put("subject", order.getString("body"));
        obj.put("puserId", userId);
        obj.put("outTradeNo", "YYB" + order.getString("id"));
        if (wechat) {
            obj.put("totalFee", Math.round(order.getDoubleValue("totalFee") * 100));
            obj.put("appid", "YOUR_WX_APP_ID");
            obj.put("partnerid", "1900000001");
            obj.put("prepayid", "wx" + order.getString("id"));
            obj.put("package", "Sign=WXPay");
            obj.put("noncestr", Long.toHexString(order.getLongValue("id") * 7919));
            obj.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            obj.put("sign", "stub");
        } else {
            obj.put("totalFee", order.getDoubleValue("totalFee"));
            obj.put("orderSignInfo", "out_trade_no=YYB" + order.getString("id") + "&total_amount=" + order.getDoubleValue("totalFee")
                    + "&subject=" + order.getString("body"));
        }
        return Reply.ok(obj);
    }

    /** The newest Android version record, in attributes. */
    static Object version(Req req) {
        return Reply.ok(null, STORE.where("appVersions", "platform", "android").stream()
                .max(Comparator.comparingInt(v -> v.getIntValue("versionNum"))).orElse(null));
    }

    /** Records the user's device and app version of today's use. */
    static Object userActivity(Req req) {
        JSONObject rec = new JSONObject(true);
        rec.put("userId", req.param("userid"));
        rec.put("appVersion", req.param("appVersion"));
        rec.put("phoneName", req.param("phoneName"));
        rec.put("platformName", req.param("platformName"));
        rec.put("platformVersion", req.param("platformVersion"));
        STORE.insert("userActivities", rec);
        return Reply.ok(null, new JSONObject());
    }

    /** The user's "new content" flags by name, in attributes. */
    static Object flags(Req req) {
        JSONObject map = new JSONObject(true);
        for (JSONObject f : STORE.where("moduleFlags", "userId", req.param("userId"))) {
            map.put(f.getString("name"), f.getBooleanValue("flag"));
        }
        return Reply.ok(null, map);
    }

    /** The user has seen the module: its flag goes off. */
    static Object flagRead(Req req) {
        STORE.filter("moduleFlags", f -> f.getString("userId").equals(req.param("userId"))
                && f.getString("name").equals(req.param("moduleId"))).forEach(f -> f.put("flag", false));
        return Reply.ok(null);
    }

    static Object banners(Req req) {
        return Reply.ok(STORE.filter("banners", b -> b.getString("type").equals(req.param("type"))
                && b.getString("position").equals(req.param("position", "0"))
                && (!"android".equals(req.param("showType")) || b.getBooleanValue("androidShow"))));
    }

    /** The advanced tab's modules for the user type, each with its entries, in attributes.moduleList. */
    static Object advData(Req req) {
        String type = req.param("puserType", "1");
        List<JSONObject> modules = STORE.filter("advModules", m -> Arrays.asList(m.getString("userTypes").split(",")).contains(type))
                .stream().sorted(Comparator.comparingInt(m -> m.getIntValue("sort"))).map(m -> {
                    JSONObject copy = copy(m);
                    if (!m.getBooleanValue("isFather")) {
                        copy.put("entryList", STORE.where("advEntries", "moduleId", m.getString("id")));
                    }
                    return copy;
                }).collect(Collectors.toList());
        return Reply.ok(null, json("moduleList", modules));
    }

    /**
     * The extracurricular tab, "new" by the user's flags: the contests (the first one is its picture), the newest
     * three news under the stored reading section and the subjects with the themes of their expand modules.
     */
    static Object expData(Req req) {
        String userId = req.param("YYB_UserID", "");
        JSONObject activityList = json("functionModule", "activity");
        activityList.put("hasNew", flag(userId, "activity"));
        activityList.put("itemList", CommunityRoutes.sorted("contests"));
        JSONObject news = copy(STORE.list("expReading").get(0));
        news.put("hasNew", flag(userId, news.getString("functionModule")));
        news.put("itemList", Store.page(CommunityRoutes.newestFirst(STORE.list("news"), "updateDate"), 1, 3).stream()
                .map(CommunityRoutes::newsView).collect(Collectors.toList()));
        JSONArray subjects = new JSONArray();
        for (JSONObject s : STORE.list("expSubjects")) {
            JSONObject copy = copy(s);
            copy.put("hasNew", flag(userId, s.getString("functionModule")));
            List<JSONObject> modules = STORE.where("expandModules", "subjectId", s.getString("id"));
            copy.put("moduleThemeList", Store.page(STORE.filter("expandThemes", t -> modules.stream()
                    .anyMatch(m -> m.getString("id").equals(t.getString("moduleId")))), 1, 4));
            subjects.add(copy);
        }
        JSONObject data = json("activityList", activityList);
        data.put("appNewsList", news);
        data.put("subjectList", subjects);
        return Reply.ok(null, data);
    }

    static boolean flag(String userId, String name) {
        return STORE.filter("moduleFlags", f -> f.getString("userId").equals(userId) && f.getString("name").equals(name))
                .stream().anyMatch(f -> f.getBooleanValue("flag"));
    }

    /** Mall books matching the title words and the chosen filters, paged: obj {count, totalPage, list}. */
    static Object shopBooks(Req req) {
        List<JSONObject> all = STORE.filter("shopBooks", b -> b.getString("title").contains(req.param("title", ""))
                && matches(b, req, "subject") && matches(b, req, "grade") && matches(b, req, "version") && matches(b, req, "type"));
        return Reply.ok(Store.page(all, req));
    }

    static boolean matches(JSONObject rec, Req req, String field) {
        String want = req.param(field, "");
        return want.isEmpty() || want.equals(rec.getString(field));
    }

    /** A book's resources of a kind (all kinds for null), as the download lists read them. */
    static List<JSONObject> resources(String bookId, String kind) {
        return STORE.filter("bookResources", r -> r.getString("bookId").equals(bookId) && (kind == null || kind.equals(r.getString("kind"))))
                .stream().map(r -> {
                    JSONObject item = copy(r);
                    item.remove("zip");
                    item.remove("rectInfo");
                    JSONObject unit = STORE.find("bookUnits", "id", r.getString("unitId"));
                    item.put("unitName", unit == null ? "" : unit.getString("unitName"));
                    item.put("size", r.containsKey("zip") ? 0.1 : 0.5);
                    return item;
                }).collect(Collectors.toList());
    }

    /** A book's units in order, each with its resources of the kind; units without any are left out. */
    static JSONArray units(String bookId, String kind) {
        List<JSONObject> res = resources(bookId, kind);
        JSONArray out = new JSONArray();
        STORE.where("bookUnits", "bookId", bookId).stream().sorted(Comparator.comparingInt(u -> u.getIntValue("sort"))).forEach(u -> {
            List<JSONObject> mine = res.stream().filter(r -> r.getString("unitId").equals(u.getString("id"))).collect(Collectors.toList());
            if (!mine.isEmpty()) {
                JSONObject unit = json("unitId", u.getString("id"));
                unit.put("unitName", u.getString("unitName"));
                unit.put("id", u.getString("id"));
                unit.put("name", u.getString("unitName"));
                unit.put("resourceList", mine);
                out.add(unit);
            }
        });
        return out;
    }

    /** The click-read data of a listen resource (written by the app to rectInfo.json). */
    static Object rectInfo(Req req) {
        JSONObject res = STORE.find("bookResources", "id", req.param("resourceId"));
        if (res == null || res.getJSONObject("rectInfo") == null) {
            return Reply.fail("noFile");
        }
        return Reply.ok(res.getJSONObject("rectInfo"));
    }

    /**
     * A zip of the files named by the record (entry name -> path under data/files), with the unit's
     * click-read data as rectInfo.json when it has any (what listen to texts reads from the package).
     */
    static byte[] zip(JSONObject entries, JSONObject rectInfo) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            files.put(e.getKey(), StubServer.file(String.valueOf(e.getValue())));
        }
        if (rectInfo != null) {
            files.put("rectInfo.json", rectInfo.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return StubServer.zip(files);
    }
}
