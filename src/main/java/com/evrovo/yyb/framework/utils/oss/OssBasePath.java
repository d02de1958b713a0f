package com.evrovo.yyb.framework.utils.oss;

import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.UserSession;

/**
 * 上传路径基础路劲
 */
public interface OssBasePath {

    String BASE_PATH = UserSession.getUid() + "/" + CommonUtils.getDeviceCode() + "/";
}
