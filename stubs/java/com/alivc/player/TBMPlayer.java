// Stand-in for the Aliyun video player SDK's TBMPlayer (com.alivc.player, not served by Maven Central): the key
// service of encrypted videos is not reached, so no key is ever given.
package com.alivc.player;

/**
 * Keys of encrypted videos.
 */
public class TBMPlayer {

    /** The number of loops the player code uses for a clear source. */
    private static final int DEFAULT_CIRCLE_COUNT = 10;

    /** No key service here: returns null, and the player then reports an error for the source. */
    public static String getKey(String accessKey, String vid, String encryptKeyInfo) {
        return null;
    }

    /** Without the key service the count is the one used for clear sources. */
    public static int getCircleCount(String accessKey, String vid, String info) {
        return DEFAULT_CIRCLE_COUNT;
    }
}
