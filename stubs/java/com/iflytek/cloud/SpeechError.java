// Stand-in for the iFlytek speech SDK's SpeechError (com.iflytek.cloud, not served by Maven
// Central).
package com.iflytek.cloud;

/**
 * Why an evaluation or a synthesis failed: a code and a description.
 */
public class SpeechError extends Exception {

    /** No speech was heard before the front silence limit, or it was too quiet. */
    public static final int NO_SPEECH = 11401;

    /** The microphone could not be opened or read. */
    public static final int RECORD_FAILED = 20006;

    /** The text to evaluate or read is empty. */
    public static final int EMPTY_TEXT = 20009;

    private final int errorCode;

    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The description, with the code appended when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + errorCode + ")" : description;
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
