/*
 * An image view that plays the anim_progressbartet frame animation as its background. The
 * animation is started on every window focus change, whether focus is gained or lost, rather than
 * at construction.
 */
package com.ixnevan.customviews;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vaud40.R;

public class ProgressBarChipSilver extends ImageView {

    AnimationDrawable animation;

    public ProgressBarChipSilver(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.anim.anim_progressbartet);
        // The cast requires the resource to be a frame animation; any other drawable throws
        // ClassCastException here.
        animation = (AnimationDrawable)getBackground();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        animation.start();
    }
}
