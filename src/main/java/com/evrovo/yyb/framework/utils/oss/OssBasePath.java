package com.evrovo.yyb.framework.utils.oss;

import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.UserSession;

/**
 * 上传路径基础路劲
 */
public interface OssBasePath {

    /**
     * Read when asked, so it holds the user logged in at that time.
     */
    static String basePath() {
        return UserSession.getUid() + "/" + CommonUtils.getDeviceCode() + "/";
    }
}
