// Stand-in for the banner library's obfuscated click listener b_2 (com.youth.banner.a, OnBannerListener): told which page was tapped.
package com.youth.banner.a;

public interface b_2 {
    void a(int position);
}
