// Stand-in for the banner library's OnBannerListener (com.youth.banner, not served by Maven Central).
package com.youth.banner.listener;

/**
 * Told which page of the banner was tapped (index into the list given to setImages).
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
