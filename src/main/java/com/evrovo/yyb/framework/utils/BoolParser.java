package com.evrovo.yyb.framework.utils;

/**
 * Reads the flags the server sends as text.
 */
public class BoolParser {

    /**
     * "1", "true", "y" and "yes" (any case, blanks around allowed) are true; anything else,
     * null included, is false.
     */
    public static boolean parse(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text)
                || "y".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text);
    }
}
