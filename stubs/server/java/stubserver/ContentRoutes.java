package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for good sentences, find (word look-up and translation), expand videos and audio, dubbing.
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register() {
        // Sentences seeded by their age in days are dated from the day the stand-in starts.
        for (JSONObject s : STORE.filter("sentences", r -> r.get("daysAgo") != null)) {
            s.put("publishDate", java.time.LocalDate.now().minusDays(s.getIntValue("daysAgo")).toString());
        }
        StubServer.route("library.example/phone/v2/sentence/getSentences", ContentRoutes::sentences);
        StubServer.route("library.example/phone/v2/sentence/updateHits", ContentRoutes::sentenceHits);
        StubServer.route("dict-co.iciba.com/api/dictionary.php", ContentRoutes::dictionary);
        StubServer.route("fanyi-api.baidu.com/api/trans/vip/translate", ContentRoutes::translate);
        StubServer.route("content.example/phone/v2/common/queryModulesBySubjectId", req -> Reply.ok(
                STORE.where("expandModules", "subjectId", req.param("subjectId"))));
        StubServer.route("content.example/phone/v2/common/queryThemes", ContentRoutes::subjectThemes);
        StubServer.app("exp/getModuleThemes", req -> Reply.ok(page(STORE.where("expandThemes", "moduleId", req.param("moduleId")), req)));
        StubServer.app("exp/getModuleEntrys", ContentRoutes::expandVideos);
        StubServer.app("exp/savePlayAction", req -> expandAction(req, "expandHistory"));
        StubServer.app("exp/collectResourceAction", req -> expandAction(req, "expandCollections"));
        StubServer.app("exp/cancelUserCollection", req -> Reply.ok(STORE.list("expandCollections").removeIf(
                c -> c.getString("puserId").equals(req.param("puserId")) && c.getString("entryId").equals(req.param("entryId")))));
        StubServer.app("exp/getUserCollectResource", req -> Reply.ok(page(userVideos(req, "expandCollections"), req)));
        StubServer.app("exp/getPlayHis", req -> Reply.ok(page(userVideos(req, "expandHistory"), req)));
        // Each dubbing book's package, at the address the app's own book catalogue gives.
        for (JSONObject p : STORE.list("dubbingPictures")) {
            StubServer.route("res.example/dubbing/" + p.getString("resourceId") + ".zip", req -> dubbingPackage(p.getString("resourceId")));
        }
        StubServer.app("bookDubbing/pictureList", ContentRoutes::dubbingPictures);
        StubServer.app("bookDubbing/userList", ContentRoutes::dubbingUsers);
        StubServer.app("bookDubbing/getUserDubbingAudio", ContentRoutes::dubbingAudios);
        StubServer.app("bookDubbing/audioUpload", ContentRoutes::dubbingUpload);
        StubServer.app("bookDubbing/addDubbingUser", ContentRoutes::dubbingSubmit);
        StubServer.app("bookDubbing/addLikes", ContentRoutes::dubbingLike);
        StubServer.app("bookDubbing/addShare", ContentRoutes::dubbingShare);
        StubServer.app("bookDubbing/evaluateList", ContentRoutes::dubbingEvaluations);
        StubServer.app("bookDubbing/addComment", ContentRoutes::dubbingEvaluate);
    }

    /** A page as the list callers read it (count, totalPage and list), where no records still make one page. */
    static JSONObject page(List<JSONObject> all, Req req) {
        JSONObject page = Store.page(all, req);
        page.put("totalPage", Math.max(1, page.getIntValue("totalPage")));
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
        return Reply.ok(page(found.stream().map(ContentRoutes::sentenceView).collect(Collectors.toList()), req));
    }

    /** A sentence as the app reads it: its read count also as text, as news give their hits. */
    static JSONObject sentenceView(JSONObject s) {
        JSONObject v = (JSONObject) s.clone();
        v.put("scanCountZh", CommunityRoutes.countZh(s.getIntValue("scanCount")));
        return v;
    }

    /** A sentence read: its hit count goes up by one. */
    static Object sentenceHits(Req req) {
        JSONObject s = STORE.find("sentences", "id", req.param("sentenceId"));
        if (s == null) {
            return Reply.fail("not_exists");
        }
        s.put("scanCount", s.getIntValue("scanCount") + 1);
        return Reply.ok(sentenceView(s));
    }

    /** The dictionary's answer for one word: name, forms and one symbol set; an unknown word has no symbols. */
    static Object dictionary(Req req) {
        String w = req.param("w", "").toLowerCase();
        JSONObject word = STORE.find("dictWords", "word_name", w);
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
     * its place, keeps the other words and their spaces, and drops the spaces between two meanings.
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
            List<JSONObject> found = STORE.filter("dictWords", w -> q.contains(w.getString("zh")));
            found.sort(Comparator.comparing((JSONObject w) -> q.indexOf(w.getString("zh"))));
            for (JSONObject w : found) {
                dst.append(dst.length() > 0 ? " " : "").append(w.getString("word_name"));
            }
        } else {
            for (String part : q.split("(?<=[^A-Za-z])|(?=[^A-Za-z])")) {
                JSONObject w = STORE.find("dictWords", "word_name", part.toLowerCase());
                dst.append(w != null ? w.getString("zh") : part);
            }
        }
        JSONObject result = new JSONObject();
        result.put("src", q);
        result.put("dst", dst.toString().trim().replaceAll("(?<=[^ -~]) +(?=[^ -~])", ""));
        JSONObject out = new JSONObject();
        out.put("from", toEnglish ? "zh" : "en");
        out.put("to", req.param("to"));
        out.put("trans_result", Collections.singletonList(result));
        return out;
    }

    /** The themes of a subject's modules, or of the one module asked, whose name holds the keyword. */
    static Object subjectThemes(Req req) {
        String moduleId = req.param("moduleId", "");
        String keyword = req.param("keyword", "");
        List<JSONObject> themes = new ArrayList<>();
        for (JSONObject m : STORE.where("expandModules", "subjectId", req.param("subjectId"))) {
            if (moduleId.isEmpty() || moduleId.equals(m.getString("id"))) {
                themes.addAll(STORE.filter("expandThemes", t -> t.getString("moduleId").equals(m.getString("id"))
                        && t.getString("name").contains(keyword)));
            }
        }
        return Reply.ok(page(themes, req));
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
     * A user's play or collection of a video, kept once per user and video with its time, the latest
     * last; a play also counts on the video; a video collected twice is told.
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
        action.put("createDate", System.currentTimeMillis());
        STORE.insert(collection, action);
        if ("expandHistory".equals(collection)) {
            video.put("playTimes", String.valueOf(video.getIntValue("playTimes") + 1));
        }
        return Reply.ok(null);
    }

    /** The videos of a user's plays or collections, the latest first, each dated by its play or collection. */
    static List<JSONObject> userVideos(Req req, String collection) {
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject a : STORE.where(collection, "puserId", req.param("puserId"))) {
            JSONObject video = (JSONObject) STORE.find("expandVideos", "id", a.getString("entryId")).clone();
            video.put("createDate", a.getLongValue("createDate"));
            videos.add(0, video);
        }
        return videos;
    }

    /** A book's pictures in page order. */
    static List<JSONObject> pictures(String resourceId) {
        List<JSONObject> pictures = STORE.where("dubbingPictures", "resourceId", resourceId);
        pictures.sort(Comparator.comparingInt(p -> p.getIntValue("sort")));
        return pictures;
    }

    /** A dubbing book's package: its pictures under picture/ and their page audio under record/. */
    static byte[] dubbingPackage(String resourceId) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (JSONObject p : pictures(resourceId)) {
            files.put("picture/" + new File(p.getString("pictureFile")).getName(), StubServer.file("content/dubbing.png"));
            files.put("record/" + new File(p.getString("audioName")).getName(), StubServer.file("content/audio.wav"));
        }
        return StubServer.zip(files);
    }

    static Object dubbingPictures(Req req) {
        List<JSONObject> pictures = pictures(req.param("resourceId"));
        if (pictures.isEmpty()) {
            return Reply.fail("not_exists");
        }
        JSONObject obj = new JSONObject();
        obj.put("isShowSysAudio", pictures.stream().anyMatch(p -> p.getString("audioName") != null));
        obj.put("pictureList", pictures);
        return Reply.ok(obj);
    }

    /** A user's work on a book, or null. */
    static JSONObject work(String resourceId, String userId) {
        return workRecords("dubbingWorks", resourceId, userId).stream().findFirst().orElse(null);
    }

    /** The records of a collection (likes, evaluations, recordings) that are of one user's work on a book. */
    static List<JSONObject> workRecords(String collection, String resourceId, String userId) {
        return STORE.filter(collection, r -> r.getString("resourceId").equals(resourceId) && r.getString("userId").equals(userId));
    }

    /** A work as the lists read it: likes, evaluations and their average star counted, the flags of the asking user as 1 or 0. */
    static JSONObject workItem(JSONObject work, String puserId) {
        JSONObject item = (JSONObject) work.clone();
        String resourceId = work.getString("resourceId");
        String userId = work.getString("userId");
        List<JSONObject> likes = workRecords("dubbingLikes", resourceId, userId);
        List<JSONObject> evaluations = workRecords("dubbingComments", resourceId, userId);
        item.put("likesTimes", likes.size());
        item.put("isLike", likes.stream().anyMatch(l -> l.getString("puserId").equals(puserId)) ? 1 : 0);
        item.put("evaluateTimes", evaluations.size());
        item.put("isEvaluate", evaluations.stream().anyMatch(c -> c.getString("puserId").equals(puserId)) ? 1 : 0);
        item.put("evaluateAvgStar", evaluations.stream().mapToInt(c -> c.getIntValue("star")).average().orElse(0));
        return item;
    }

    /** The submitted works of a book, most liked first, whose user name holds the search key; with the asking user's own work. */
    static Object dubbingUsers(Req req) {
        String resourceId = req.param("resourceId", "");
        String puserId = req.param("puserId", "");
        String key = req.param("searchKey", "");
        List<JSONObject> works = new ArrayList<>();
        for (JSONObject w : STORE.filter("dubbingWorks", w -> w.getString("resourceId").equals(resourceId)
                && w.getBooleanValue("submitted") && w.getString("userName").contains(key))) {
            works.add(workItem(w, puserId));
        }
        works.sort(Comparator.comparingInt((JSONObject w) -> w.getIntValue("likesTimes")).reversed());
        JSONObject page = page(works, req);
        JSONObject attributes = new JSONObject();
        attributes.put("total", page.get("count"));
        attributes.put("totalPage", page.get("totalPage"));
        attributes.put("dataList", page.get("list"));
        JSONObject self = work(resourceId, puserId);
        attributes.put("self", self == null ? null : workItem(self, puserId));
        return Reply.ok(null, attributes);
    }

    /** A user's recordings of a book's pages, and whether the work was submitted. */
    static Object dubbingAudios(Req req) {
        String resourceId = req.param("resourceId", "");
        String userId = req.param("userId", "");
        List<JSONObject> audios = new ArrayList<>();
        for (JSONObject p : pictures(resourceId)) {
            for (JSONObject a : STORE.filter("dubbingAudios", a -> a.getString("resourceId").equals(resourceId)
                    && a.getString("userId").equals(userId) && a.getString("pictureId").equals(p.getString("pictureId")))) {
                JSONObject item = (JSONObject) a.clone();
                item.put("pictureFile", p.getString("pictureFile"));
                item.put("pictureName", p.getString("pictureName"));
                item.put("sort", p.getIntValue("sort"));
                audios.add(item);
            }
        }
        JSONObject work = work(resourceId, userId);
        JSONObject obj = new JSONObject();
        obj.put("userAudioList", audios);
        obj.put("isSubmit", work != null && work.getBooleanValue("submitted"));
        return Reply.ok(obj);
    }

    /** A page recorded: the file is kept and served, the user's work made or updated, the recording of that page replaced. */
    static Object dubbingUpload(Req req) {
        JSONObject picture = STORE.find("dubbingPictures", "pictureId", req.param("pictureId"));
        byte[] audio = req.files.get("fileInput");
        JSONObject user = STORE.find("users", "uid", req.param("puserId"));
        if (picture == null || user == null || audio == null || audio.length == 0) {
            return Reply.fail("notFullParams");
        }
        String resourceId = picture.getString("resourceId");
        String userId = user.getString("uid");
        JSONObject work = work(resourceId, userId);
        if (work == null) {
            work = new JSONObject();
            work.put("resourceId", resourceId);
            work.put("userId", userId);
            work.put("userName", user.getString("name"));
            work.put("userPhoto", user.getString("photo"));
            work.put("submitted", false);
            work.put("hitTimes", 0);
            work.put("shareTimes", 0);
            STORE.insert("dubbingWorks", work);
        }
        work.put("updateDate", java.time.LocalDate.now().toString());
        String path = "dubbing/" + STORE.newId() + ".mp3";
        StubServer.route("media.example/" + path, r -> audio);
        STORE.list("dubbingAudios").removeIf(a -> a.getString("userId").equals(userId)
                && a.getString("pictureId").equals(picture.getString("pictureId")));
        JSONObject record = new JSONObject();
        record.put("resourceId", resourceId);
        record.put("userId", userId);
        record.put("pictureId", picture.getString("pictureId"));
        record.put("mp3File", "http://media.example/" + path);
        record.put("size", audio.length);
        STORE.insert("dubbingAudios", record);
        JSONObject obj = new JSONObject();
        obj.put("mp3File", record.getString("mp3File"));
        obj.put("pictureId", record.getString("pictureId"));
        return Reply.ok(obj);
    }

    /** The user's work submitted to the book's list; a work with no recording cannot be. */
    static Object dubbingSubmit(Req req) {
        JSONObject work = work(req.param("resourceId", ""), req.param("puserId", ""));
        if (work == null) {
            return Reply.fail("noFile");
        }
        work.put("submitted", true);
        return Reply.ok(null);
    }

    static Object dubbingLike(Req req) {
        String resourceId = req.param("resourceId", "");
        String userId = req.param("userId", "");
        String puserId = req.param("puserId", "");
        if (work(resourceId, userId) == null) {
            return Reply.fail("not_exists");
        }
        if (workRecords("dubbingLikes", resourceId, userId).stream().anyMatch(l -> l.getString("puserId").equals(puserId))) {
            return Reply.fail("hasParise");
        }
        JSONObject like = new JSONObject();
        like.put("resourceId", resourceId);
        like.put("userId", userId);
        like.put("puserId", puserId);
        STORE.insert("dubbingLikes", like);
        return Reply.ok(null);
    }

    static Object dubbingShare(Req req) {
        JSONObject work = work(req.param("resourceId", ""), req.param("userId", ""));
        if (work == null) {
            return Reply.fail("not_exists");
        }
        work.put("shareTimes", work.getIntValue("shareTimes") + 1);
        return Reply.ok(null);
    }

    /** The evaluations of one user's work, newest first, and whether the asking user evaluated it (1 or 0). */
    static Object dubbingEvaluations(Req req) {
        String resourceId = req.param("resourceId", "");
        String userId = req.param("userId", "");
        List<JSONObject> all = workRecords("dubbingComments", resourceId, userId);
        all.sort(Comparator.comparing((JSONObject c) -> c.getString("createDate")).reversed());
        JSONObject obj = new JSONObject();
        obj.put("total", all.size());
        obj.put("userIsEvaluated", all.stream().anyMatch(c -> c.getString("puserId").equals(req.param("puserId"))) ? 1 : 0);
        obj.put("evaluateList", Store.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 10)));
        return Reply.ok(obj);
    }

    /** One evaluation (stars and text) of a work, one per user. */
    static Object dubbingEvaluate(Req req) {
        String resourceId = req.param("resourceId", "");
        String userId = req.param("userId", "");
        JSONObject user = STORE.find("users", "uid", req.param("puserId"));
        if (user == null || work(resourceId, userId) == null || req.param("content", "").isEmpty()) {
            return Reply.fail("notFullParams");
        }
        if (workRecords("dubbingComments", resourceId, userId).stream().anyMatch(c -> c.getString("puserId").equals(user.getString("uid")))) {
            return Reply.fail("already_evaluate");
        }
        JSONObject c = new JSONObject();
        c.put("resourceId", resourceId);
        c.put("userId", userId);
        c.put("puserId", user.getString("uid"));
        c.put("star", req.intParam("star", 0));
        c.put("content", req.param("content"));
        c.put("userName", user.getString("name"));
        c.put("userPhoto", user.getString("photo"));
        c.put("createDate", CommunityRoutes.now());
        STORE.insert("dubbingComments", c);
        return Reply.ok(null);
    }
}
