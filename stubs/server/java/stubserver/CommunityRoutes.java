/*
 * Registers the contest, news, points and mall endpoints with StubServer, and serves them from
 * collections in the shared STORE, which the handlers read and change in place. A contact form has
 * to be saved before uploadEntry accepts an entry photo; the first saved form earns points through
 * award, and each uploaded photo is served afterwards at a route that is registered while the
 * server runs. No balance is stored for a user: points is the sum of changePoint over that user's
 * point records, and an exchange lowers it by adding a record with a negative change. Dates are
 * strings made by now() and are ordered by comparing the strings, and newestFirst breaks ties by
 * numeric id.
 */
package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for contests, news and points.
 * Contest entries, likes, comments and entrant contacts; news with their replies and the news type
 * dictionary; point rules, point records (a user's points are their sum), the points mall and its
 * exchanges.
 */
final class CommunityRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CommunityRoutes() {
    }

    static void register() {
        StubServer.app("activity/getActivities", req -> Reply.ok(sorted("contests")));
        StubServer.app("activity/getActivityGrades", req -> Reply.ok(sorted(STORE.where("contestGrades", "activityId", req.param("activityId")))));
        StubServer.app("activity/getActivityUsers", CommunityRoutes::entrants);
        StubServer.app("activity/getActivityUserContactInfo", req -> Reply.ok(STORE.find("contestContacts", "puserId", req.param("puserId"))));
        StubServer.app("activity/addActivityNotifyUser", CommunityRoutes::saveContact);
        StubServer.app("activity/addActivityUserFile", CommunityRoutes::uploadEntry);
        StubServer.app("activity/getUserWorks", CommunityRoutes::work);
        StubServer.app("activity/addLikes", CommunityRoutes::like);
        StubServer.app("activity/addComment", CommunityRoutes::comment);
        StubServer.app("activity/getEvaluateList", CommunityRoutes::comments);
        StubServer.app("activity/addShare", CommunityRoutes::share);

        StubServer.route("content.example/phone/v2/common/queryAppNews", CommunityRoutes::news);
        StubServer.app("appNews/getReplyList", CommunityRoutes::newsReplies);
        StubServer.app("appNews/addNewsReply", CommunityRoutes::addNewsReply);
        StubServer.app("dict/getDictInfo", CommunityRoutes::dicts);

        StubServer.app("user/getSignInfo", req -> Reply.ok(null, signInfo(req.param("userId"))));
        StubServer.app("point/updatePoint", CommunityRoutes::updatePoint);
        StubServer.app("point/pointRecordlist", CommunityRoutes::pointRecords);
        StubServer.app("product/list", CommunityRoutes::mall);
        StubServer.app("product/listByType", CommunityRoutes::goodsOfType);
        StubServer.app("product/exchange", CommunityRoutes::exchange);
        StubServer.app("product/exchangeLog", CommunityRoutes::exchangeLog);
        StubServer.app("product/getExchangeContactInfo", CommunityRoutes::shippingInfo);
    }

    // ---- contests ----

    /** A grade's entries ranked by likes, searched by account or name, with the asker's own entry. */
    static Object entrants(Req req) {
        String uid = req.param("puserId");
        String gradeId = req.param("gradeId");
        String key = URLDecoder.decode(req.param("searchKey", ""), StandardCharsets.UTF_8);
        List<JSONObject> all = STORE.where("contestEntries", "gradeId", gradeId).stream()
                .map(e -> entryView(e, uid))
                .filter(e -> key.isEmpty() || e.getString("userName").contains(key) || key.equals(account(e.getString("userId"))))
                .sorted(Comparator.comparingInt((JSONObject e) -> -e.getIntValue("likesTimes")).thenComparing(e -> e.getString("updateDate")))
                .collect(Collectors.toList());
        JSONObject own = entry(gradeId, uid);
        int pageSize = req.intParam("pageSize", 20);
        JSONObject attrs = new JSONObject();
        attrs.put("total", all.size());
        attrs.put("totalPage", Store.pages(all.size(), pageSize));
        attrs.put("dataList", Store.page(all, req.intParam("pageIndex", 1), pageSize));
        attrs.put("self", own == null ? null : entryView(own, uid));
        attrs.put("isJoined", own != null);
        return Reply.ok(null, attrs);
    }

    static JSONObject entry(String gradeId, String userId) {
        return STORE.filter("contestEntries", e -> e.getString("gradeId").equals(gradeId) && e.getString("userId").equals(userId))
                .stream().findFirst().orElse(null);
    }

    /** An entry as WritingContestUserItem reads it: likes, comments and stars counted for the viewer. */
    static JSONObject entryView(JSONObject e, String viewer) {
        JSONObject v = withUser(e, e.getString("userId"), "userName", "name", "userPhoto");
        List<JSONObject> likes = entryRecords("contestLikes", e);
        List<JSONObject> comments = entryRecords("contestComments", e);
        v.put("likesTimes", likes.size());
        v.put("like", likes.stream().anyMatch(l -> l.getString("puserId").equals(viewer)));
        v.put("evaluateTimes", comments.size());
        v.put("evaluate", comments.stream().anyMatch(c -> c.getString("puserId").equals(viewer)));
        v.put("evaluateAvgStar", comments.stream().filter(c -> c.get("star") != null)
                .mapToInt(c -> c.getIntValue("star")).average().orElse(0));
        return v;
    }

    /** A copy of the record with the user's name (the user's field nameField) and photo under the keys its reader knows. */
    static JSONObject withUser(JSONObject r, String uid, String nameKey, String nameField, String photoKey) {
        JSONObject v = (JSONObject) r.clone();
        JSONObject user = STORE.find("users", "uid", uid);
        if (user != null) {
            v.put(nameKey, user.getString(nameField));
            v.put(photoKey, user.getString("photo"));
        }
        return v;
    }

    static List<JSONObject> entryRecords(String collection, JSONObject e) {
        return STORE.filter(collection, r -> r.getString("gradeId").equals(e.getString("gradeId"))
                && r.getString("userId").equals(e.getString("userId")));
    }

    static String account(String uid) {
        JSONObject user = STORE.find("users", "uid", uid);
        return user == null ? null : user.getString("loginName");
    }

    /** The entrant's contact form (one per user); the first one earns the contest's points. */
    static Object saveContact(Req req) {
        String uid = req.param("puserId");
        boolean first = STORE.find("contestContacts", "puserId", uid) == null;
        STORE.remove("contestContacts", "puserId", uid);
        JSONObject c = new JSONObject();
        c.put("puserId", uid);
        for (String f : new String[]{"name", "phone", "provinceCode", "provinceName", "cityCode", "cityName",
                "districtCode", "districtName", "address", "guideTeacher", "schoolName", "gradeId"}) {
            c.put(f, req.param(f));
        }
        STORE.insert("contestContacts", c);
        return Reply.ok(null, BookRoutes.json("point", first ? award(uid, "join_dubbing_game") : 0));
    }

    /**
     * The entry's photo, served afterwards under images.example where the submit page shows it again; a new
     * photo replaces the old one and clears its likes and comments.
     */
    static Object uploadEntry(Req req) {
        String uid = req.param("puserId");
        String gradeId = req.param("gradeId");
        byte[] photo = req.files.get("imageFile");
        if (photo == null || photo.length == 0 || gradeId == null) {
            return Reply.fail("notFullParams");
        }
        if (STORE.find("contestContacts", "puserId", uid) == null) {
            return Reply.fail("fileNotExist");
        }
        JSONObject e = entry(gradeId, uid);
        if (e == null) {
            e = new JSONObject();
            e.put("gradeId", gradeId);
            e.put("userId", uid);
            e.put("hitTimes", 0);
            e.put("shareTimes", 0);
            STORE.insert("contestEntries", e);
        } else {
            STORE.list("contestLikes").removeAll(entryRecords("contestLikes", e));
            STORE.list("contestComments").removeAll(entryRecords("contestComments", e));
        }
        e.put("imageFile", "community/entries/" + e.getString("id") + "-" + req.fileNames.get("imageFile"));
        e.put("imageSize", photo.length);
        e.put("updateDate", now());
        StubServer.route("images.example/" + e.getString("imageFile"), r -> photo);
        return Reply.ok(null);
    }

    /**
     * One entry's photo for its page, at its whole address (a view counts as a hit). The submit page
     * reads the same answer and writes the images host before it again; {@link Req} reads that as
     * the address it holds.
     */
    static Object work(Req req) {
        JSONObject e = entry(req.param("gradeId"), req.param("userId"));
        if (e == null) {
            return Reply.ok(null);
        }
        e.put("hitTimes", e.getIntValue("hitTimes") + 1);
        JSONObject v = entryView(e, req.param("puserId"));
        JSONObject w = new JSONObject();
        w.put("id", e.getString("id"));
        w.put("puserId", e.getString("userId"));
        w.put("imgFile", "http://images.example/" + e.getString("imageFile"));
        w.put("likes", v.getIntValue("likesTimes"));
        w.put("like", v.getBooleanValue("like"));
        return Reply.ok(w);
    }

    static Object like(Req req) {
        JSONObject e = entry(req.param("gradeId"), req.param("userId"));
        if (e == null) {
            return Reply.fail("not_exists");
        }
        if (entryRecords("contestLikes", e).stream().anyMatch(l -> l.getString("puserId").equals(req.param("puserId")))) {
            return Reply.fail("hasParise");
        }
        JSONObject like = new JSONObject();
        like.put("gradeId", e.getString("gradeId"));
        like.put("userId", e.getString("userId"));
        like.put("puserId", req.param("puserId"));
        STORE.insert("contestLikes", like);
        return Reply.ok(null);
    }

    static Object comment(Req req) {
        JSONObject e = entry(req.param("gradeId"), req.param("userId"));
        String content = URLDecoder.decode(req.param("content", ""), StandardCharsets.UTF_8);
        if (e == null) {
            return Reply.fail("not_exists");
        }
        if (content.trim().isEmpty()) {
            return Reply.fail("notFullParams");
        }
        JSONObject c = new JSONObject();
        c.put("gradeId", e.getString("gradeId"));
        c.put("userId", e.getString("userId"));
        c.put("puserId", req.param("puserId"));
        c.put("content", content);
        c.put("star", req.param("star") == null ? null : req.intParam("star", 0));
        c.put("createDate", now());
        STORE.insert("contestComments", c);
        return Reply.ok(null);
    }

    /** An entry's comments, newest first, in attributes as total and evaluateList. */
    static Object comments(Req req) {
        JSONObject e = entry(req.param("gradeId"), req.param("userId"));
        List<JSONObject> all = new ArrayList<>();
        if (e != null) {
            for (JSONObject c : newestFirst(entryRecords("contestComments", e), "createDate")) {
                all.add(withUser(c, c.getString("puserId"), "userName", "name", "userPhoto"));
            }
        }
        JSONObject attrs = new JSONObject();
        attrs.put("total", all.size());
        attrs.put("evaluateList", Store.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 20)));
        return Reply.ok(null, attrs);
    }

    static Object share(Req req) {
        JSONObject e = entry(req.param("gradeId"), req.param("userId"));
        if (e == null) {
            return Reply.fail("not_exists");
        }
        e.put("shareTimes", e.getIntValue("shareTimes") + 1);
        return Reply.ok(null);
    }

    // ---- news ----

    /** News of the asked types (comma list, empty for all) and keyword, ordered by hits or date. */
    static Object news(Req req) {
        Set<String> types = new HashSet<>();
        for (String t : req.param("types", "").split(",")) {
            if (!t.isEmpty()) {
                types.add(t);
            }
        }
        String key = req.param("keyword", "");
        Comparator<JSONObject> order = "hits".equals(req.param("orderBy"))
                ? Comparator.comparingInt((JSONObject n) -> -n.getIntValue("hits"))
                : Comparator.comparing((JSONObject n) -> n.getString("updateDate")).reversed();
        List<JSONObject> all = STORE.filter("news", n -> (types.isEmpty() || types.contains(n.getString("type")))
                && (n.getString("title").contains(key) || n.getString("summary").contains(key)))
                .stream().sorted(order).map(CommunityRoutes::newsView).collect(Collectors.toList());
        JSONObject obj = new JSONObject();
        obj.put("count", all.size());
        obj.put("list", Store.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 20)));
        return Reply.ok(obj);
    }

    /** A count as the app shows it: tens of thousands as 万. */
    static String countZh(int count) {
        return count >= 10000 ? String.format("%.1f万", count / 10000.0) : String.valueOf(count);
    }

    static JSONObject newsView(JSONObject n) {
        JSONObject v = (JSONObject) n.clone();
        v.put("hitsZh", countZh(n.getIntValue("hits")));
        v.put("date", n.getString("updateDate").substring(0, 10));
        List<JSONObject> type = STORE.filter("dicts", d -> "news_type".equals(d.getString("type")) && d.getString("value").equals(n.getString("type")));
        v.put("typeName", type.isEmpty() ? "" : type.get(0).getString("label"));
        return v;
    }

    static Object newsReplies(Req req) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject r : newestFirst(STORE.where("newsReplies", "newsId", req.param("id")), "date")) {
            all.add(withUser(r, r.getString("puserId"), "pname", "nickName", "photoUrl"));
        }
        JSONObject obj = new JSONObject();
        obj.put("total", all.size());
        obj.put("dataList", Store.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 20)));
        return Reply.ok(obj);
    }

    static Object addNewsReply(Req req) {
        String content = URLDecoder.decode(req.param("content", ""), StandardCharsets.UTF_8);
        if (STORE.find("news", "id", req.param("newsId")) == null) {
            return Reply.fail("not_exists");
        }
        if (content.trim().isEmpty()) {
            return Reply.fail("notFullParams");
        }
        JSONObject r = new JSONObject();
        r.put("newsId", req.param("newsId"));
        r.put("puserId", req.param("puserId"));
        r.put("content", content);
        r.put("date", now());
        STORE.insert("newsReplies", r);
        return Reply.ok(null);
    }

    /** Dictionaries of the asked types (comma list): [{dictType, dictList}]. */
    static Object dicts(Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (String type : req.param("types", "").split(",")) {
            JSONObject d = new JSONObject();
            d.put("dictType", type);
            d.put("dictList", sorted(STORE.where("dicts", "type", type)));
            out.add(d);
        }
        return Reply.ok(out);
    }

    // ---- points ----

    static List<JSONObject> records(String uid) {
        return STORE.where("pointRecords", "uid", uid);
    }

    static int points(String uid) {
        return records(uid).stream().mapToInt(r -> r.getIntValue("changePoint")).sum();
    }

    /** Today's sign, sign days, signers today, points (the records' sum) and the run of days up to today. */
    static JSONObject signInfo(String uid) {
        Set<LocalDate> days = records(uid).stream().filter(r -> "sign_in_day".equals(r.getString("rule")))
                .map(r -> LocalDate.parse(r.getString("recordDate").substring(0, 10))).collect(Collectors.toSet());
        LocalDate today = LocalDate.now();
        int run = 0;
        for (LocalDate d = days.contains(today) ? today : today.minusDays(1); days.contains(d); d = d.minusDays(1)) {
            run++;
        }
        JSONObject info = new JSONObject();
        info.put("todaySign", days.contains(today));
        info.put("userSignCount", days.size());
        info.put("todaySignCount", STORE.filter("pointRecords", r -> "sign_in_day".equals(r.getString("rule"))
                && r.getString("recordDate").startsWith(today.toString())).size());
        info.put("userPoint", points(uid));
        info.put("continuous", run);
        return info;
    }

    /** Applies a rule: its points as obj; a second sign the same day is refused, other rules past their daily times give 0. */
    static Object updatePoint(Req req) {
        String rule = req.param("rule", "");
        if (STORE.find("pointRules", "rule", rule) == null) {
            return Reply.fail("not_exists");
        }
        if ("sign_in_day".equals(rule) && signInfo(req.param("userId")).getBooleanValue("todaySign")) {
            return Reply.fail("今日已签到");
        }
        return Reply.ok(award(req.param("userId"), rule));
    }

    /** Records the rule's points for the user unless its times for today are used up; the points given. */
    static int award(String uid, String rule) {
        JSONObject r = STORE.find("pointRules", "rule", rule);
        String today = LocalDate.now().toString();
        long times = records(uid).stream().filter(p -> rule.equals(p.getString("rule")) && p.getString("recordDate").startsWith(today)).count();
        if (r == null || times >= r.getIntValue("timesDay")) {
            return 0;
        }
        addRecord(uid, rule, r.getString("name"), r.getIntValue("point"));
        return r.getIntValue("point");
    }

    static void addRecord(String uid, String rule, String name, int change) {
        JSONObject rec = new JSONObject();
        rec.put("uid", uid);
        rec.put("rule", rule);
        rec.put("ruleName", name);
        rec.put("changePoint", change);
        rec.put("recordDate", now());
        STORE.insert("pointRecords", rec);
    }

    static Object pointRecords(Req req) {
        List<JSONObject> all = newestFirst(records(req.param("userId")), "recordDate");
        return Reply.ok(Store.page(all, req));
    }

    /** The mall: each goods type with its goods. */
    static Object mall(Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : sorted("productTypes")) {
            JSONObject m = new JSONObject();
            m.put("typeId", t.getString("id"));
            m.put("typeName", t.getString("name"));
            m.put("goods", goods(t.getString("id"), req.param("userId")));
            out.add(m);
        }
        return Reply.ok(out);
    }

    static List<JSONObject> goods(String typeId, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : sorted(STORE.where("products", "typeId", typeId))) {
            JSONObject g = (JSONObject) p.clone();
            g.put("dubbinghasBuy", p.getString("dubbingId") != null && STORE.filter("exchangeLogs",
                    l -> l.getString("uid").equals(uid) && l.getString("productId").equals(p.getString("id"))).size() > 0);
            out.add(g);
        }
        return out;
    }

    /** A goods type's page, in attributes as its caller reads it. */
    static Object goodsOfType(Req req) {
        List<JSONObject> all = goods(req.param("typeId"), req.param("userId"));
        return Reply.ok(null, Store.page(all, req));
    }

    /** Takes the goods' points from the user (refused when the sum is short) and logs it with the shipping address. */
    static Object exchange(Req req) {
        String uid = req.param("userId");
        JSONObject p = STORE.find("products", "id", req.param("productId"));
        if (p == null) {
            return Reply.fail("not_exists");
        }
        if (points(uid) < p.getIntValue("point")) {
            return Reply.fail("not_enough_point");
        }
        addRecord(uid, "exchange", "兑换" + p.getString("name"), -p.getIntValue("point"));
        JSONObject log = new JSONObject();
        log.put("uid", uid);
        log.put("productId", p.getString("id"));
        log.put("productName", p.getString("name"));
        log.put("productPoint", p.getIntValue("point"));
        log.put("createDate", now());
        for (String f : new String[]{"receiver", "provinceCode", "provinceName", "cityCode", "cityName",
                "districtCode", "districtName", "address", "phone", "note"}) {
            log.put(f, req.param(f));
        }
        STORE.insert("exchangeLogs", log);
        return Reply.ok(null, BookRoutes.json("isUpToVipProduct", p.getBooleanValue("isUpToVipProduct")));
    }

    /** The user's exchanges, newest first, in attributes as the caller reads them. */
    static Object exchangeLog(Req req) {
        List<JSONObject> all = newestFirst(STORE.where("exchangeLogs", "uid", req.param("userId")), "createDate");
        return Reply.ok(null, Store.page(all, req));
    }

    /** The shipping address of the user's last exchange (of these goods when there is one), or null. */
    static Object shippingInfo(Req req) {
        List<JSONObject> logs = newestFirst(STORE.where("exchangeLogs", "uid", req.param("userId")), "createDate");
        JSONObject last = logs.stream().filter(l -> l.getString("productId").equals(req.param("productId")))
                .findFirst().orElse(logs.isEmpty() ? null : logs.get(0));
        return Reply.ok(last);
    }

    // ---- helpers ----

    static List<JSONObject> sorted(String collection) {
        return sorted(STORE.list(collection));
    }

    static List<JSONObject> sorted(List<JSONObject> list) {
        return list.stream().sorted(Comparator.comparingInt(r -> r.getIntValue("sort"))).collect(Collectors.toList());
    }

    static List<JSONObject> newestFirst(List<JSONObject> list, String dateField) {
        return list.stream().sorted(Comparator.comparing((JSONObject r) -> r.getString(dateField))
                .thenComparingLong(r -> idOrder(r.getString("id"))).reversed()).collect(Collectors.toList());
    }

    /** Ids made by the store are numbers in order of making; seeded ids come first. */
    static long idOrder(String id) {
        return id != null && id.matches("\\d+") ? Long.parseLong(id) : 0;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
