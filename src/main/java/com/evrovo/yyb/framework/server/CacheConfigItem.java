package com.evrovo.yyb.framework.server;

/**
 * How long replies of the URLs holding url stay cached, in seconds.
 */
public class CacheConfigItem {
    /**
     * 接口地址中的一段，包含它的请求适用此配置
     */
    private String url;
    /**
     * 缓存时长（秒）
     */
    private int cacheTime;

    public CacheConfigItem(String url, int cacheTime) {
        this.url = url;
        this.cacheTime = cacheTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }
}
