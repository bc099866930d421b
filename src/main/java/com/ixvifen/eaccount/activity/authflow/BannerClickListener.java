package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.web.WebLauncher;

/**
 * position indexes host.banners directly, so that list must match the banner's shown order.
 */
class BannerClickListener implements com.youth.banner.listener.OnBannerListener {
    final AuthFragment host;

    BannerClickListener(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void OnBannerClick(int position) {
        // A banner with an empty url does nothing on click; others open their url through
        // WebLauncher.
        if (StringUtils.isNotEmpty(host.banners.get(position).getUrl())) {
            WebLauncher.start(host.baseActivity, host.banners.get(position).getUrl());
        }
    }
}
