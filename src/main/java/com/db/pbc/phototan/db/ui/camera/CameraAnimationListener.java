/*
 * Starts the host fragment's scanner, with that fragment as callback, once a transition animation
 * ends, but only when built for an entering transition; start and repeat events are ignored.
 */
package com.db.pbc.phototan.db.ui.camera;

import android.view.animation.Animation;

class CameraAnimationListener implements Animation.AnimationListener
{
    final CameraFragment fragment;
    final boolean startCaptureOnEnd;

    CameraAnimationListener(CameraFragment fragment, boolean startCaptureOnEnd)
    {
        this.fragment = fragment;
        this.startCaptureOnEnd = startCaptureOnEnd;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if ( startCaptureOnEnd )
            fragment.scanner.start(fragment);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
};
