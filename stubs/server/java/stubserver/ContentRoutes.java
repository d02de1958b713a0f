package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for good sentences, find (word look-up and translation), expand videos and audio, dubbing (jobs 19-22 of JOBS.md).
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register() {
        StubServer.route("library.example/phone/v2/sentence/getSentences", ContentRoutes::sentences);
        StubServer.route("library.example/phone/v2/sentence/updateHits", ContentRoutes::sentenceHits);
        StubServer.route("dict-co.iciba.com/api/dictionary.php", ContentRoutes::dictionary);
        StubServer.route("fanyi-api.baidu.com/api/trans/vip/translate", ContentRoutes::translate);
        StubServer.app("exp/getModuleThemes", req -> Reply.ok(page(STORE.where("expandThemes", "moduleId", req.param("moduleId")), req)));
        StubServer.app("exp/getModuleEntrys", ContentRoutes::expandVideos);
        StubServer.app("exp/savePlayAction", req -> expandAction(req, "expandHistory"));
        StubServer.app("exp/collectResourceAction", req -> expandAction(req, "expandCollections"));
        StubServer.app("exp/cancelUserCollection", req -> Reply.ok(STORE.list("expandCollections").removeIf(
                c -> c.getString("puserId").equals(req.param("puserId")) && c.getString("entryId").equals(req.param("entryId")))));
        StubServer.app("exp/getUserCollectResource", req -> Reply.ok(page(userVideos(req, "expandCollections"), req)));
        StubServer.app("exp/getPlayHis", req -> Reply.ok(page(userVideos(req, "expandHistory"), req)));
    }

    /** A page as the list callers read it: count, totalPage and list. */
    static JSONObject page(List<JSONObject> all, Req req) {
        int size = req.intParam("pageSize", 20);
        JSONObject page = new JSONObject();
        page.put("count", all.size());
        page.put("totalPage", size <= 0 ? 1 : Math.max(1, (all.size() + size - 1) / size));
        page.put("list", Store.page(all, req.intParam("pageIndex", 1), size));
        return page;
    }

    /** Sentences of the month asked ("2024-3"), newest first, whose text holds the content asked. */
    static Object sentences(Req req) {
        String[] ym = req.param("publishDate", "").split("-");
        String content = req.param("content", "");
        List<JSONObject> found = STORE.filter("sentences", s -> {
            String[] d = s.getString("publishDate").split("-");
            return ym.length == 2 && Integer.parseInt(d[0]) == Integer.parseInt(ym[0])
                    && Integer.parseInt(d[1]) == Integer.parseInt(ym[1]) && s.getString("content").contains(content);
        });
        found.sort(Comparator.comparing((JSONObject s) -> s.getString("publishDate")).reversed());
        return Reply.ok(page(found, req));
    }

    /** A sentence read: its hit count goes up by one. */
    static Object sentenceHits(Req req) {
        JSONObject s = STORE.find("sentences", "id", req.param("sentenceId"));
        if (s == null) {
            return Reply.fail("not_exists");
        }
        s.put("scanCount", s.getIntValue("scanCount") + 1);
        return Reply.ok(s);
    }

    /** The dictionary's answer for one word: name, forms and one symbol set; an unknown word has no symbols. */
    static Object dictionary(Req req) {
        String w = req.param("w", "").toLowerCase();
        JSONObject word = STORE.find("words", "word_name", w);
        JSONObject out = new JSONObject();
        out.put("word_name", w);
        out.put("symbols", new JSONArray());
        if (word != null) {
            out.put("exchange", word.get("exchange"));
            JSONObject symbol = (JSONObject) word.clone();
            symbol.keySet().retainAll(Arrays.asList("ph_en", "ph_am", "ph_en_mp3", "ph_am_mp3", "parts"));
            out.getJSONArray("symbols").add(symbol);
        }
        return out;
    }

    /**
     * A plain translation built on the word list: Chinese to English gives the words whose meaning
     * the text holds, in the text's order; English to Chinese puts each known word's meaning in
     * its place.
     */
    static Object translate(Req req) {
        String q = req.param("q", "");
        if (q.isEmpty() || req.param("sign") == null) {
            JSONObject error = new JSONObject();
            error.put("error_code", "54000");
            error.put("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
            return error;
        }
        boolean toEnglish = "en".equals(req.param("to"));
        StringBuilder dst = new StringBuilder();
        if (toEnglish) {
            List<JSONObject> found = STORE.filter("words", w -> q.contains(w.getString("zh")));
            found.sort(Comparator.comparing((JSONObject w) -> q.indexOf(w.getString("zh"))));
            for (JSONObject w : found) {
                dst.append(dst.length() > 0 ? " " : "").append(w.getString("word_name"));
            }
        } else {
            for (String part : q.split("(?<=[^A-Za-z])|(?=[^A-Za-z])")) {
                JSONObject w = STORE.find("words", "word_name", part.toLowerCase());
                dst.append(w != null ? w.getString("zh") : part.trim());
            }
        }
        JSONObject result = new JSONObject();
        result.put("src", q);
        result.put("dst", dst.toString());
        JSONObject out = new JSONObject();
        out.put("from", toEnglish ? "zh" : "en");
        out.put("to", req.param("to"));
        out.put("trans_result", Collections.singletonList(result));
        return out;
    }

    /** A theme's videos in their order, each marked collected when the user collected it. */
    static Object expandVideos(Req req) {
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject v : STORE.where("expandVideos", "themeId", req.param("themeId"))) {
            JSONObject copy = (JSONObject) v.clone();
            copy.put("collectStatus", !STORE.filter("expandCollections", c -> c.getString("puserId").equals(req.param("puserId"))
                    && c.getString("entryId").equals(v.getString("id"))).isEmpty());
            videos.add(copy);
        }
        videos.sort(Comparator.comparingInt(v -> v.getIntValue("sort")));
        return Reply.ok(page(videos, req));
    }

    /**
     * A user's play or collection of a video, kept once per user and video, the latest last; a play
     * also counts on the video; a video collected twice is told.
     */
    static Object expandAction(Req req, String collection) {
        JSONObject video = STORE.find("expandVideos", "id", req.param("entryId"));
        if (video == null || req.param("puserId") == null) {
            return Reply.fail("not_exists");
        }
        List<JSONObject> old = STORE.filter(collection, a -> a.getString("puserId").equals(req.param("puserId"))
                && a.getString("entryId").equals(req.param("entryId")));
        if (!old.isEmpty() && "expandCollections".equals(collection)) {
            return Reply.fail("entry_exsits");
        }
        STORE.list(collection).removeAll(old);
        JSONObject action = new JSONObject();
        action.put("puserId", req.param("puserId"));
        action.put("entryId", req.param("entryId"));
        STORE.insert(collection, action);
        if ("expandHistory".equals(collection)) {
            video.put("playTimes", String.valueOf(video.getIntValue("playTimes") + 1));
        }
        return Reply.ok(null);
    }

    /** The videos of a user's plays or collections, the latest first. */
    static List<JSONObject> userVideos(Req req, String collection) {
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject a : STORE.where(collection, "puserId", req.param("puserId"))) {
            videos.add(0, STORE.find("expandVideos", "id", a.getString("entryId")));
        }
        return videos;
    }
}
