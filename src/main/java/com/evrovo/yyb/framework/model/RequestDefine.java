package com.evrovo.yyb.framework.model;

/**
 * The list requests the download screens read their files from.
 */
public class RequestDefine {

    /**
     * A list request by the address it is sent to.
     */
    public enum eRequestURL {
        /**
         * 图书点读
         */
        eTuShuDianDuList("http://library.example/phone/v2/moduleListen/list"),
        /**
         * 配套影音
         */
        ePeiTaoyingyinList("http://library.example/phone/v2/moduleVideo/list"),
        /**
         * 趣味练习
         */
        eQuWeiLianXiList("http://library.example/phone/v2/moduleResmat/listQw"),
        /**
         * 看图配音
         */
        eKanTuPeiYinList("bookDubbing/list"),
        /**
         * 微课堂
         */
        eWeiKeTangList("http://library.example/phone/v2/moduleVideo/listByMicro");

        private final String url;

        eRequestURL(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
