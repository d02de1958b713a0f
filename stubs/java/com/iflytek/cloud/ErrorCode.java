// Stand-in for the iFlytek speech SDK's ErrorCode (com.iflytek.cloud, not served by Maven
// Central).
package com.iflytek.cloud;

/**
 * Codes that the SDK's calls return.
 */
public class ErrorCode {

    /** The call succeeded. */
    public static final int SUCCESS = 0;
}
