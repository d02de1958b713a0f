// Stand-in for the iFlytek speech SDK's EvaluatorResult (com.iflytek.cloud, not served by Maven
// Central).
package com.iflytek.cloud;

/**
 * An evaluation result as XML text.
 */
public class EvaluatorResult {

    private final String resultString;

    public EvaluatorResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
