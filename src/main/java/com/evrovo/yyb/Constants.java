/*
 * Lists file types and two URL prefixes built from App's book version. The prefixes are computed
 * once, on first access, which needs App.onCreate to have run.
 */
package com.evrovo.yyb;

public interface Constants {
    /**
     * 文件类型
     */
    public static enum FILE_TYPE {
        WEB,//web
        AUDIO,//音频
        VIDEO,//视频
        IMG,//图片
        PDF,//PDF
        REPEAT//跟读
    }

    String primaryPrefix = App.getInstance().getBookVersion() == null ? "" : App.getInstance().getBookVersion() + "";
    String secondaryPrefix = App.getInstance().getBookVersion() == null ? "" : App.getInstance().getBookVersion() + "";
}
