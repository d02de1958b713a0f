package com.evrovo.yyb.framework.db.entity;

/**
 * A row of the cacheInfo table: until when the cached reply of a URL stays fresh.
 */
public class DataCacheInfo {
    /**
     * 行id，未存入时为 -1
     */
    private int id = -1;
    /**
     * 缓存键，URL 的散列
     */
    private String key;
    /**
     * 请求地址
     */
    private String url;
    /**
     * 过期时间，yyyy-MM-dd HH:mm:ss
     */
    private String date;

    public DataCacheInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
