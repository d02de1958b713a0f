package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in server for the book reader SDK's own protocol (https://booksdk.example) and click-read.
 * The SDK host answers in the SDK's shape: {errcode, errmsg, ...}, errcode 110 meaning success. A book's JSON and its
 * package are zips built from the store (sdkBooks, sdkTracks) and the files under data/files/sdk/.
 */
final class SdkRoutes {
    static final String SDK = "booksdk.example";
    static final String BASE = "https://" + SDK;

    private SdkRoutes() {
    }

    static void register() {
        StubServer.route(SDK + "/api/app/booklist", req -> bookList(StubServer.STORE.list("sdkBooks")));
        // The books the user has bought; payment always answers unpaid, so only orders marked paid count.
        StubServer.route(SDK + "/api/app/my_orderbooks", req -> bookList(StubServer.STORE.filter("sdkBooks",
                b -> !StubServer.STORE.filter("sdkOrders", o -> b.getString("bookid").equals(o.getString("bookid"))
                        && o.getBooleanValue("paid")).isEmpty())));
        StubServer.route(SDK + "/api/app/bookjson", req -> bookZip(req.param("bookid"), false));
        StubServer.route(SDK + "/api/app/bookzip", req -> bookZip(req.param("bookid"), true));
        // A book's page thumbnails: one placeholder picture for every page, up to the last page that has a track.
        StubServer.route(SDK + "/api/app/bookthumbs", req -> {
            Map<String, byte[]> files = new LinkedHashMap<>();
            int pages = StubServer.STORE.where("sdkTracks", "bookid", req.param("bookid")).stream()
                    .mapToInt(t -> t.getIntValue("page")).max().orElse(0);
            for (int page = 1; page <= pages; page++) {
                files.put(String.format("page%03d.png", page), file("cover.png"));
            }
            return StubServer.zip(files);
        });
        // The dictation units a learn page hands to the app (the wordwrite command's wordsGather).
        StubServer.route(SDK + "/api/app/wordunits", req -> {
            String unitId = req.param("unit_id", "");
            List<JSONObject> units = StubServer.STORE.filter("sdkWordUnits", u -> u.getString("bookid").equals(req.param("bookid"))
                    && (unitId.isEmpty() || unitId.equals(u.getString("unit_id"))));
            JSONObject gather = new JSONObject(true);
            gather.put("units", units);
            JSONObject out = error(110, "ok");
            out.put("wordsGather", gather);
            return out;
        });
        StubServer.route(SDK + "/learn/enWordTestList", req -> learnPage("单词本", "wordwrite"));
        StubServer.route(SDK + "/learn/chExerciseSz", req -> learnPage("生字本", "wordlisten"));
        // Click-read's page boxes of a downloaded unit (the rectInfo.json the unit lacks).
        StubServer.route("library.example/phone/v2/moduleListen/getRectInfo", req -> {
            JSONObject unit = StubServer.STORE.find("clickUnits", "id", req.param("resourceId"));
            if (unit == null && StubServer.STORE.find("bookResources", "id", req.param("resourceId")) != null) {
                return BookRoutes.rectInfo(req);
            }
            if (unit == null || req.param("puserId") == null) {
                return StubServer.Reply.fail("点读数据不存在");
            }
            JSONObject rect = new JSONObject(true);
            for (String key : new String[]{"mp3Name", "imageName", "chapterNo", "chapterTitle"}) {
                rect.put(key, unit.getString(key));
            }
            JSONArray boxes = new JSONArray();
            for (JSONObject r : StubServer.STORE.where("clickRects", "unitId", unit.getString("id"))) {
                JSONObject box = new JSONObject(true);
                for (String key : new String[]{"left", "top", "width", "height", "begin", "end", "translate", "group", "isRecite"}) {
                    box.put(key, r.get(key));
                }
                boxes.add(box);
            }
            rect.put("rectInfo", boxes);
            return StubServer.Reply.ok(rect);
        });
    }

    /**
     * A book's catalogue, a zip holding book.json (what BookInitTask reads); its package for the downloader
     * (whole) adds cover.jpg and the tracks under mp3/.
     */
    private static Object bookZip(String bookid, boolean whole) throws IOException {
        JSONObject book = StubServer.STORE.find("sdkBooks", "bookid", bookid);
        if (book == null) {
            return error(404, "未找到该书本");
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("book.json", bookJson(book).toJSONString().getBytes(StandardCharsets.UTF_8));
        if (whole) {
            files.put("cover.jpg", file(book.getString("icon")));
            for (JSONObject track : StubServer.STORE.where("sdkTracks", "bookid", book.getString("bookid"))) {
                files.put("mp3/" + track.getString("mp3name"), file(track.getString("mp3name")));
            }
        }
        return StubServer.zip(files);
    }

    /** The SDK's book list reply: the books grouped by grade, then by term, on the shelf each names. */
    private static JSONObject bookList(List<JSONObject> books) {
        Map<String, Map<String, JSONObject>> grades = new LinkedHashMap<>();
        for (JSONObject b : books) {
            JSONObject section = grades.computeIfAbsent(b.getString("gradename"), g -> new LinkedHashMap<>())
                    .computeIfAbsent(b.getString("sectionname"), s -> {
                        JSONObject o = new JSONObject(true);
                        o.put("sectionname", s);
                        return o;
                    });
            JSONArray shelf = section.getJSONArray(b.getString("shelf"));
            if (shelf == null) {
                shelf = new JSONArray();
                section.put(b.getString("shelf"), shelf);
            }
            shelf.add(item(b));
        }
        JSONArray booklist = new JSONArray();
        for (Map.Entry<String, Map<String, JSONObject>> g : grades.entrySet()) {
            JSONObject grade = new JSONObject(true);
            grade.put("gradename", g.getKey());
            grade.put("grade", new JSONArray(new java.util.ArrayList<>(g.getValue().values())));
            booklist.add(grade);
        }
        JSONObject out = error(110, "ok");
        out.put("booklist", booklist);
        out.put("sections", new JSONArray());
        return out;
    }

    /** A list entry (BookList.Item) with the addresses of the book's catalogue, package and cover. */
    private static JSONObject item(JSONObject b) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"bookid", "bookname", "itemname", "subtitle", "charge", "hiq", "clickread", "modifytime"}) {
            item.put(key, b.get(key));
        }
        item.put("grade", b.getString("gradename"));
        item.put("icon", BASE + "/sdk/" + b.getString("icon"));
        item.put("catalogueurl", BASE + "/api/app/bookjson?bookid=" + b.getString("bookid"));
        item.put("downloadurl", BASE + "/api/app/bookzip?bookid=" + b.getString("bookid"));
        return item;
    }

    /** book.json: the book's names and its tracks, each with its page and audio address. */
    private static JSONObject bookJson(JSONObject b) {
        JSONObject audio = new JSONObject(true);
        for (String key : new String[]{"bookid", "bookname", "subtitle", "itemname"}) {
            audio.put(key, b.get(key));
        }
        JSONArray items = new JSONArray();
        for (JSONObject t : StubServer.STORE.where("sdkTracks", "bookid", b.getString("bookid"))) {
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"unit", "title", "page", "mp3name"}) {
                item.put(key, t.get(key));
            }
            item.put("mp3url", BASE + "/sdk/" + t.getString("mp3name"));
            items.add(item);
        }
        audio.put("thumb_url", BASE + "/api/app/bookthumbs?bookid=" + b.getString("bookid"));
        audio.put("bookitem", items);
        JSONObject book = new JSONObject(true);
        book.put("bookaudio", audio);
        return book;
    }

    /** A learn page: its script asks the SDK server for the dictation units and hands them to the app by prompt. */
    private static String learnPage(String title, String command) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><button id=\"start\">开始</button><script>"
                + "function android_app_ready(){}function app_js_hanler(m){}"
                + "document.getElementById('start').onclick=function(){var x=new XMLHttpRequest();"
                + "x.open('GET','/api/app/wordunits?bookid='+(new URLSearchParams(location.search).get('bookid')||''));"
                + "x.onload=function(){var r=JSON.parse(x.responseText);"
                + "prompt(JSON.stringify({command:'" + command + "',wordsGather:r.wordsGather}));};x.send();};"
                + "</script></body></html>";
    }

    private static JSONObject error(int code, String msg) {
        JSONObject out = new JSONObject(true);
        out.put("errcode", code);
        out.put("errmsg", msg);
        return out;
    }

    private static byte[] file(String name) throws IOException {
        return StubServer.file("sdk/" + name);
    }
}
