// Stand-in for the JPush push SDK's TagAliasCallback (not served by Maven Central).
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to an alias/tag request: code 0 is success, 6002 a timeout.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
