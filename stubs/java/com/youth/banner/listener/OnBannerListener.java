// Stand-in for the banner library's click listener OnBannerListener (com.youth.banner.listener): told which page was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
