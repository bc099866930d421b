package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.utils.StringUtils2;
import com.ixvifen.eaccount.web.WebLauncher;

/**
 * position indexes host.banners directly, so that list must match the banner's shown order.
 */
class BannerClickListener implements com.youth.banner.a.b_2 {
    final AuthFragment host;

    BannerClickListener(AuthFragment host) {
        this.host = host;
    }

    @Override
    public void a(int position) {
        // A banner with an empty url does nothing on click; others open their url through
        // WebLauncher.
        if (StringUtils2.isNotEmpty(host.banners.get(position).getUrl())) {
            WebLauncher.start(host.baseActivity, host.banners.get(position).getUrl());
        }
    }
}
