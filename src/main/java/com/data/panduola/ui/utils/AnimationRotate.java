/*
 * Starts and stops an endless spin on an image view through two static helpers.
 */
package com.data.panduola.ui.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimationRotate {

    private ImageView imageView;

    /**
     * Turns from 0 to 359 degrees around the view's centre every 600 ms at constant speed,
     * restarting forever because a repeat count of -1 means infinite.
     */
    public static void rotatebolowImage(ImageView imageView) {
        RotateAnimation ra = new RotateAnimation(0, 359, 
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(600);
        ra.setRepeatCount(-1);
        ra.setRepeatMode(Animation.RESTART);
        
        LinearInterpolator lir = new LinearInterpolator();
        ra.setInterpolator(lir);
        imageView.setAnimation(ra);
    }
    
    /**
     * Replaces the spin with a zero-degree, zero-length rotation, so the view rests at its
     * unrotated angle.
     */
    public static void stopRotatebolowImage(ImageView imageView) {
        RotateAnimation ra = new RotateAnimation(0, 0, 
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(0);
        ra.setRepeatCount(-1);
        ra.setRepeatMode(Animation.RESTART);
        
        LinearInterpolator lir = new LinearInterpolator();
        ra.setInterpolator(lir);
        imageView.setAnimation(ra);
    }
    
}
