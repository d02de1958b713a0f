// Stand-in for the banner library's BannerConfig (com.youth.banner, not served by Maven Central);
// the values match the plain numbers the code passes elsewhere (style 1, gravity 6).
package com.youth.banner;

/**
 * Banner styles and indicator places.
 */
public class BannerConfig {

    /** No indicator. */
    public static final int NOT_INDICATOR = 0;

    /** A row of dots, one for each page. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator on the left. */
    public static final int LEFT = 5;

    /** Indicator in the middle. */
    public static final int CENTER = 6;

    /** Indicator on the right. */
    public static final int RIGHT = 7;
}
