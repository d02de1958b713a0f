// Stand-in for the QQ open SDK's QQToken (not served by Maven Central).
package com.tencent.connect.auth;

/**
 * The open id and access token of a QQ session.
 */
public class QQToken {

    private String openId;

    private String accessToken;

    /** Expiry time in milliseconds since the epoch; 0 when there is no token. */
    private long expireTime;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** Sets the token; expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expireTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
    }

    /** A session is valid while it has a token that has not expired. */
    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTime;
    }
}
