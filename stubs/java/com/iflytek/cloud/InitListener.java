// Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud, not served by Maven
// Central).
package com.iflytek.cloud;

/**
 * Told when an engine is ready; code 0 is success.
 */
public interface InitListener {

    void onInit(int code);
}
