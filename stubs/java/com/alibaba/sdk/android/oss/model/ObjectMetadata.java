// Stand-in for the Aliyun OSS Android SDK's ObjectMetadata (not served by Maven Central).
package com.alibaba.sdk.android.oss.model;

import java.util.HashMap;
import java.util.Map;

/**
 * User metadata stored with an object.
 */
public class ObjectMetadata {

    private final Map<String, String> userMetadata = new HashMap<>();

    public void addUserMetadata(String key, String value) {
        userMetadata.put(key, value);
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }
}
