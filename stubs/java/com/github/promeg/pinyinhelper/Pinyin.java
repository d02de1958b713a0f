// Stand-in for the TinyPinyin library's Pinyin (com.github.promeg.pinyinhelper, not served by
// Maven Central): only the call the code makes.
package com.github.promeg.pinyinhelper;

/**
 * Chinese character helpers.
 */
public class Pinyin {

    /** Whether the character is a CJK unified ideograph (the common Chinese characters). */
    public static boolean isChinese(char c) {
        return (c >= '\u4E00' && c <= '\u9FFF') || (c >= '\u3400' && c <= '\u4DBF');
    }
}
