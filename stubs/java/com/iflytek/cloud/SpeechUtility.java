// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud, not served by Maven
// Central): keeps the set-up parameters; no iFlytek service is reached.
package com.iflytek.cloud;

import android.content.Context;

/**
 * SDK set-up ("appid=..." parameters).
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
