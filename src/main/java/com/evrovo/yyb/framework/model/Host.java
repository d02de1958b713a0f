package com.evrovo.yyb.framework.model;

/**
 * The host prefix the server hands out for book resources.
 */
public class Host {
    /**
     * 资源域名前缀
     */
    private String host;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
