package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONObject;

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
            return Reply.fail("没有这个句子");
        }
        s.put("scanCount", s.getIntValue("scanCount") + 1);
        return Reply.ok(s);
    }
}
