package com.ixvifen.eaccount.loader;

import android.content.Context;
import android.widget.ImageView;

import com.ixvifen.eaccount.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads a banner page's image URL into its ImageView through the app's image loader.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.ixvifen.eaccount.utils.ImageLoader.loadImage(context, path, R.drawable.default_load_img, imageView);
    }
}
