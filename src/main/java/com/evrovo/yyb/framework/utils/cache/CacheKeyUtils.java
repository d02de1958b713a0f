package com.evrovo.yyb.framework.utils.cache;

import com.evrovo.yyb.framework.utils.CommonUtils;

/**
 * Turns a request URL into a cache key that is safe as a file name.
 */
public class CacheKeyUtils {

    /**
     * The lower-case hex MD5 of the URL.
     */
    public static String hashKey(String url) {
        return CommonUtils.md5(url == null ? "" : url);
    }
}
