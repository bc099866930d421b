package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.entity.BannerInfo;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.web.WebLauncher;

/**
 * position indexes activity.banners directly, so that list must match the banner's shown order.
 */
class BannerClickListener implements com.youth.banner.listener.OnBannerListener {
    final AuthFragment activity;

    BannerClickListener(AuthFragment activity) {
        this.activity = activity;
    }

    @Override
    public void OnBannerClick(int position) {
        // A banner with an empty url does nothing on click; others open their url through
        // WebLauncher.
        if (StringUtils.isNotEmpty(((BannerInfo) activity.banners.get(position)).getUrl())) {
            WebLauncher.start(activity.baseActivity, ((BannerInfo) activity.banners.get(position)).getUrl());
        }
    }
}
