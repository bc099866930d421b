/*
 * Serves either of two face-check activities. Each constructor stores one host and leaves the
 * other null, and the end callback reads loadingAnimation from whichever host is set.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the loading frames once the icon has slid back into place.
 */
class ShakeAnimatorListener extends AnimatorListenerAdapter {
    final InAppAuthFaceActivity inAppHost;
    final InServerAuthFaceActivity inServerHost;

    ShakeAnimatorListener(InAppAuthFaceActivity host) {
        this.inAppHost = host;
        this.inServerHost = null;
    }

    ShakeAnimatorListener(InServerAuthFaceActivity host) {
        this.inAppHost = null;
        this.inServerHost = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The field is read when the animation ends, so a drawable the host assigns later is still
        // picked up.
        AnimationDrawable loading = inAppHost != null ? inAppHost.loadingAnimation : inServerHost.loadingAnimation;
        // A host with no loading drawable is skipped rather than failing.
        if (loading != null) {
            loading.start();
        }
    }
}
