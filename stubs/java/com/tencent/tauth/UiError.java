// Stand-in for the QQ open SDK's UiError (not served by Maven Central).
package com.tencent.tauth;

/**
 * Why a QQ request failed.
 */
public class UiError {

    public int errorCode;

    public String errorMessage;

    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
