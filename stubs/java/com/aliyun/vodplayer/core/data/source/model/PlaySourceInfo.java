// Stand-in for the Aliyun video player SDK's PlaySourceInfo (not served by Maven Central).
package com.aliyun.vodplayer.core.data.source.model;

/**
 * One playable source of a video: its address and whether it is encrypted.
 */
public class PlaySourceInfo {

    private String url;

    private String vid;

    private boolean encrypted;

    private String encryptKeyInfo;

    public String getUrl() {
        return url;
    }

    public String getVid() {
        return vid;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getEncryptKeyInfo() {
        return encryptKeyInfo;
    }
}
