// Stand-in for the Aliyun video player SDK's AliyunErrorCode (com.alivc.player, not served by Maven Central).
package com.alivc.player;

/**
 * Player error codes.
 */
public enum AliyunErrorCode {

    ALIVC_SUCCESS(0),
    /** The source could not be opened or played. */
    ALIVC_ERR_LOAD_FAILED(4001);

    private final int code;

    AliyunErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
