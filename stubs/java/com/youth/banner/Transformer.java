// Stand-in for the banner library's page-transition list Transformer (com.youth.banner); Default is the default transition.
package com.youth.banner;

import android.support.v4.view.ViewPager;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /**
     * Plain slide: no extra transform on the pages.
     */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(android.view.View page, float position) {
        }
    }
}
