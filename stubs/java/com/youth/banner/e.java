// Stand-in for the banner library's obfuscated page-transition list e (com.youth.banner, Transformer); a is the default transition.
package com.youth.banner;

import android.support.v4.view.ViewPager;

public class e {
    public static final Class<? extends ViewPager.PageTransformer> a = DefaultTransformer.class;

    /**
     * Plain slide: no extra transform on the pages.
     */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(android.view.View page, float position) {
        }
    }
}
