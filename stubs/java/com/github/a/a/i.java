// Stand-in for the pinyin library's dictionary interface (not served by Maven Central), under the
// shortened name the code imports (com.github.a.a.i).
package com.github.a.a;

import java.util.Map;

/**
 * A user dictionary: words mapped to the pinyin of each of their characters.
 */
public interface i {

    /** The dictionary's words and their pinyin. */
    Map<String, String[]> a();
}
