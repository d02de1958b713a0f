package stubserver;

import static stubserver.StubServer.STORE;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Reply;

/**
 * Endpoints of the stand-in server for the book learning screens: speech evaluation, words, listening, texts, mistakes, practise, listening materials.
 */
final class LearnRoutes {
    private static final String LIB = "library.example/phone/v2/";

    private LearnRoutes() {
    }

    static void register() {
        StubServer.route(LIB + "moduleWord/wordUnitList", req -> Reply.ok(counted("wordUnits", "bookId", req.param("bookId"), "words", "unitId")));
        StubServer.route(LIB + "moduleWord/wordDetailList", req -> Reply.ok(STORE.where("words", "unitId", req.param("unitId"))));
        StubServer.route(LIB + "moduleExerciseEn/exerciseList", req -> Reply.ok(counted("exercises", "bookId", req.param("bookId"), "questions", "exerciseId")));
        StubServer.route(LIB + "moduleExerciseEn/quesitonList", req -> Reply.ok(STORE.where("questions", "exerciseId", req.param("exerciseId"))));
        StubServer.route(LIB + "moduleResmat/listQw", LearnRoutes::materialUnits);
        StubServer.route(LIB + "moduleOralunit/oralunitList", LearnRoutes::oralUnits);
        StubServer.route(LIB + "moduleOralunit/detailList", req -> Reply.ok(STORE.where("oralSentences", "oralunitId", req.param("oralunitId"))));
        StubServer.app("moduleOralunit/uploadRecord", LearnRoutes::uploadOralRecord);
        StubServer.app("user/changeManagePass", LearnRoutes::setManagePassword);
        StubServer.app("user/verifyManagePassword", LearnRoutes::verifyManagePassword);
        StubServer.app("v2/error/subject/collectionError", LearnRoutes::collectMistakes);
        StubServer.app("v2/error/subject/remove", LearnRoutes::removeMistakes);
        StubServer.app("v2/error/subject/list", LearnRoutes::mistakeQuestions);
        StubServer.app("v2/error/subject/moduleList", LearnRoutes::mistakeModules);
        StubServer.app("v2/error/subject/unitList", req -> Reply.ok(mistakeUnits(req.param("bookId"), req.param("unitId"), req.param("moduleId"))));
        StubServer.app("v2/error/subject/resourceList", LearnRoutes::mistakeResources);
    }

    /** The records of a collection for one owner, each with quantity: how many child records name it. */
    private static List<JSONObject> counted(String coll, String field, String value, String childColl, String childField) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : STORE.where(coll, field, value)) {
            JSONObject copy = (JSONObject) r.clone();
            copy.put("quantity", String.valueOf(STORE.where(childColl, childField, r.getString("id")).size()));
            out.add(copy);
        }
        return out;
    }

    /**
     * The units of a book as both screens of this endpoint read them: the listening materials of a
     * unit (name, image of the answers, questionList; quantity is the question count) and its fun
     * practice packages (unitName, resourceList). A listening material unit has its book unit's id.
     */
    static Object materialUnits(Req req) {
        List<JSONObject> out = BookRoutes.units(req.param("bookId"), "practice").toJavaList(JSONObject.class);
        for (JSONObject r : STORE.where("qwUnits", "bookId", req.param("bookId"))) {
            JSONObject unit = out.stream().filter(u -> r.getString("id").equals(u.getString("id"))).findFirst().orElse(null);
            if (unit == null) {
                JSONObject bookUnit = STORE.find("bookUnits", "id", r.getString("id"));
                unit = BookRoutes.json("unitId", r.getString("id"));
                unit.put("unitName", bookUnit == null ? "" : bookUnit.getString("unitName"));
                unit.put("resourceList", new JSONArray());
                out.add(unit);
            }
            unit.putAll(r);
            JSONArray questions = r.getJSONArray("questionList");
            unit.put("quantity", questions == null ? 0 : questions.size());
        }
        return Reply.ok(out);
    }

    /** Speech evaluation groups of a book, each with its units (subUnit) and their sentence counts. */
    static Object oralUnits(Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : STORE.where("oralGroups", "bookId", req.param("bookId"))) {
            JSONObject copy = (JSONObject) g.clone();
            List<JSONObject> units = new ArrayList<>();
            for (JSONObject u : STORE.where("oralUnits", "groupId", g.getString("id"))) {
                JSONObject unit = (JSONObject) u.clone();
                unit.put("quantity", String.valueOf(STORE.where("oralSentences", "oralunitId", u.getString("oralunitId")).size()));
                units.add(unit);
            }
            copy.put("subUnit", units);
            out.add(copy);
        }
        return Reply.ok(out);
    }

    /** Stores an uploaded dialogue recording set; the new record's id is the answer. */
    static Object uploadOralRecord(Req req) {
        JSONObject rec = new JSONObject();
        rec.put("unitId", req.param("unitId"));
        rec.put("puserId", req.param("puserId"));
        rec.put("unitDetailIds", req.param("unitDetailIds"));
        rec.put("audioBytes", req.files.containsKey("audioFiles") ? req.files.get("audioFiles").length : 0);
        return Reply.ok(STORE.insert("oralRecords", rec).getString("id"));
    }

    /** Sets the user's management password; answers the stored password. */
    static Object setManagePassword(Req req) {
        JSONObject user = STORE.find("users", "uid", req.param("userId"));
        if (user == null) {
            return Reply.fail("noUser");
        }
        String old = user.getString("managePassword");
        if (old != null && !old.isEmpty() && !old.equals(req.param("oldPass"))) {
            return Reply.fail("oldPassError");
        }
        user.put("managePassword", req.param("password"));
        return Reply.ok(BookRoutes.json("pass", req.param("password")));
    }

    static Object verifyManagePassword(Req req) {
        JSONObject user = STORE.find("users", "uid", req.param("userId"));
        if (user == null) {
            return Reply.fail("noUser");
        }
        String pass = user.getString("managePassword");
        if (pass == null || pass.isEmpty() || !pass.equals(req.param("password"))) {
            return Reply.fail("password_error");
        }
        return Reply.ok(null);
    }

    /** Adds the given questions of one unit to the user's mistakes book (once each). */
    static Object collectMistakes(Req req) {
        String user = req.param("puserId");
        int added = 0;
        for (String subject : req.values("idList")) {
            boolean known = !STORE.filter("mistakes", m -> user.equals(m.getString("puserId"))
                    && subject.equals(m.getString("subjectId")) && req.param("moduleId").equals(m.getString("moduleId"))).isEmpty();
            if (!known) {
                JSONObject rec = new JSONObject();
                rec.put("puserId", user);
                rec.put("bookId", req.param("bookId"));
                rec.put("moduleId", req.param("moduleId"));
                rec.put("parentId", req.param("parentId"));
                rec.put("subjectId", subject);
                STORE.insert("mistakes", rec);
                added++;
            }
        }
        return Reply.ok(added);
    }

    /** Removes the user's mistakes of the given ids (a question answered right). */
    static Object removeMistakes(Req req) {
        String user = req.param("puserId");
        int removed = 0;
        for (String id : req.values("idList")) {
            if (STORE.list("mistakes").removeIf(m -> id.equals(m.getString("id")) && user.equals(m.getString("puserId")))) {
                removed++;
            }
        }
        return Reply.ok(removed);
    }

    private static List<JSONObject> mistakesOf(String user, String moduleId) {
        return STORE.filter("mistakes", m -> m.getString("puserId").equals(user)
                && (moduleId == null || moduleId.equals(m.getString("moduleId"))));
    }

    /** The questions of one unit in the user's mistakes book, each with removeId: its mistake record. */
    static Object mistakeQuestions(Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : mistakesOf(req.param("puserId"), req.param("moduleId"))) {
            JSONObject q = STORE.find("questions", "id", m.getString("subjectId"));
            if (q != null && m.getString("parentId").equals(req.param("parentId"))
                    && (req.param("bookId") == null || req.param("bookId").equals(m.getString("bookId")))) {
                JSONObject copy = (JSONObject) q.clone();
                copy.put("removeId", m.getString("id"));
                out.add(copy);
            }
        }
        return Reply.ok(out);
    }

    /**
     * Mistake counts per module. The caller sends the user's id under bookId (as the other
     * mistakes-book lists do).
     */
    static Object mistakeModules(Req req) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject m : mistakesOf(req.param("bookId"), null)) {
            counts.merge(m.getString("moduleId"), 1, Integer::sum);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JSONObject item = new JSONObject();
            item.put("moduleId", e.getKey());
            item.put("count", e.getValue());
            out.add(item);
        }
        return Reply.ok(out);
    }

    /** Listening units (exercises) of a book with the user's mistakes in them: id, name, count. */
    private static List<JSONObject> mistakeUnits(String user, String bookId, String moduleId) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject m : mistakesOf(user, moduleId)) {
            if (m.getString("bookId").equals(bookId)) {
                counts.merge(m.getString("parentId"), 1, Integer::sum);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JSONObject exercise = STORE.find("exercises", "id", e.getKey());
            JSONObject item = new JSONObject();
            item.put("id", e.getKey());
            item.put("name", exercise == null ? e.getKey() : exercise.getString("name"));
            item.put("count", String.valueOf(e.getValue()));
            out.add(item);
        }
        return out;
    }

    /**
     * The user's mistakes of a book by unit: for the fun practice module (25) the practice
     * packages to download, for listening (26) the units with their counts. The caller sends the
     * book under unitId and the user under bookId.
     */
    static Object mistakeResources(Req req) {
        String user = req.param("bookId");
        String bookId = req.param("unitId");
        String moduleId = req.param("moduleId");
        if (!"25".equals(moduleId)) {
            return Reply.ok(mistakeUnits(user, bookId, moduleId));
        }
        Map<String, JSONObject> units = new LinkedHashMap<>();
        for (JSONObject m : mistakesOf(user, moduleId)) {
            JSONObject res = STORE.find("mistakeResources", "id", m.getString("subjectId"));
            if (res == null || !bookId.equals(m.getString("bookId"))) {
                continue;
            }
            JSONObject unit = units.computeIfAbsent(res.getString("unitId"), k -> {
                JSONObject u = new JSONObject();
                u.put("unitId", k);
                u.put("unitName", res.getString("unitName"));
                u.put("resourceList", new JSONArray());
                return u;
            });
            JSONObject item = (JSONObject) res.clone();
            item.put("removeId", m.getString("id"));
            unit.getJSONArray("resourceList").add(item);
        }
        return Reply.ok(new ArrayList<>(units.values()));
    }

}
