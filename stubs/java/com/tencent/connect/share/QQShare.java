// Stand-in for the QQ open SDK's QQShare keys (not served by Maven Central); the values are the
// keys the code itself writes by hand elsewhere ("req_type", "title", ...).
package com.tencent.connect.share;

/**
 * Keys and values of a QQ share request bundle.
 */
public class QQShare {

    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
}
