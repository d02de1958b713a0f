/*
 * Receives upload progress, then each batch's uploaded name-to-path map and its failed local
 * paths.
 */
package com.evrovo.yyb.framework.utils.oss;

import java.util.List;
import java.util.Map;

public interface UploadCallback {

    void onUploadProgress(long progress, long total, boolean isSingle);

    void onUploadFinished(Map<String,String> data, List<String> failData);
}
