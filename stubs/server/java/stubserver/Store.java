package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in server's data: named collections of JSON records, seeded from every
 * data/*.json file (each an object of collection name to array of records; files that name the
 * same collection add to it), changed by the requests and kept in memory for the JVM's life.
 */
public final class Store {
    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** The SMS codes the server "sent", by phone number: what the user would read on the phone. */
    public final Map<String, String> smsCodes = new HashMap<>();

    Store(File dir) {
        File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) {
            return;
        }
        Arrays.sort(seeds);
        for (File f : seeds) {
            try {
                JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (String name : seed.keySet()) {
                    JSONArray arr = seed.getJSONArray(name);
                    for (int i = 0; i < arr.size(); i++) {
                        list(name).add(arr.getJSONObject(i));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(f.toString(), e);
            }
        }
    }

    /** The live records of a collection (made empty when new). */
    public synchronized List<JSONObject> list(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The records whose field equals value (compared as text). */
    public synchronized List<JSONObject> where(String name, String field, Object value) {
        return filter(name, r -> Objects.equals(r.getString(field), value == null ? null : String.valueOf(value)));
    }

    public synchronized List<JSONObject> filter(String name, Predicate<JSONObject> test) {
        return list(name).stream().filter(test).collect(Collectors.toList());
    }

    /** The first record whose field equals value, or null. */
    public synchronized JSONObject find(String name, String field, Object value) {
        List<JSONObject> found = where(name, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a record; one without an id gets a new one in field "id". */
    public synchronized JSONObject insert(String name, JSONObject record) {
        if (record.getString("id") == null) {
            record.put("id", newId());
        }
        list(name).add(record);
        return record;
    }

    public synchronized boolean remove(String name, String field, Object value) {
        return list(name).removeIf(r -> Objects.equals(r.getString(field), String.valueOf(value)));
    }

    /** A new id, unique in this server's life. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Page pageIndex (from 1) of pageSize records; an index past the end gives an empty page. */
    public static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(pageIndex - 1, 0) * pageSize;
        if (pageSize <= 0) {
            return all;
        }
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** How many pages of pageSize the records fill: one when pageSize is not positive. */
    public static int pages(int total, int pageSize) {
        return pageSize <= 0 ? 1 : (total + pageSize - 1) / pageSize;
    }

    /** The page the request asks for (pageIndex from 1, pageSize 20 unless given) as the list callers read it: count, totalPage, list. */
    public static JSONObject page(List<JSONObject> all, Req req) {
        int pageSize = req.intParam("pageSize", 20);
        JSONObject page = new JSONObject();
        page.put("count", all.size());
        page.put("totalPage", pages(all.size(), pageSize));
        page.put("list", page(all, req.intParam("pageIndex", 1), pageSize));
        return page;
    }
}
