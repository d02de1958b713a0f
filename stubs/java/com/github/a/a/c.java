// Stand-in for the pinyin library's set-up class (not served by Maven Central), under the
// shortened names the code calls: c.a() makes a configuration, config.a(dict) adds a user
// dictionary, c.a(config) installs it.
package com.github.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin configuration: the user dictionaries in the order they were added.
 */
public class c {

    private static c installed = new c();

    private final List<i> dictionaries = new ArrayList<>();

    /** Makes an empty configuration. */
    public static c a() {
        return new c();
    }

    /** Installs the configuration for later look-ups. */
    public static void a(c config) {
        installed = config == null ? new c() : config;
    }

    /** Adds a user dictionary and returns this configuration. */
    public c a(i dictionary) {
        if (dictionary != null) {
            dictionaries.add(dictionary);
        }
        return this;
    }
}
