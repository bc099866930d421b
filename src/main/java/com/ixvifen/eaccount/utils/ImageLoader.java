package com.ixvifen.eaccount.utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

    /**
     * Both methods build the request the same way and differ only in the transformations. The
     * rounded variant passes roundedPx and 0 to the second one.
     */
    public static  void loadImage(Context context,Object url,int error,ImageView view) {
        b.a.a.b_2 builder = b.a.a.k.b(context).b(url).f();
        builder.a(new com.bumptech.glide.load.resource.bitmap.d_2[]{new com.bumptech.glide.load.resource.bitmap.e(context)});
        builder.a_7(error);
        builder.a(view);
    }

    public static  void loadRoundedImage(Context context,Object url,int error,ImageView view,int roundedPx) {
        b.a.a.b_2 builder = b.a.a.k.b(context).b(url).f();
        builder.a_6(new com.bumptech.glide.load.resource.bitmap.e(context),new c.a.a.a.b_2(context,roundedPx,0));
        builder.a_7(error);
        builder.a(view);
    }
}
