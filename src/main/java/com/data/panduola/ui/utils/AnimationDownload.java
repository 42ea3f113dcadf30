/*
 * Keeps a download-count badge in step with the number of apps the download service reports as
 * downloading, and can pulse the download icon with a scale animation. showBadge serves a single
 * badge, while showBadgeSearch drives two badge sets with the same count. Counts above 10 show as
 * "10+", and a count of zero or less hides or blanks the badge.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.panduola.service.AppDownloadService;

/**
 * 下载数量角标及其缩放动画
 */
public class AnimationDownload {

    /**
     * Scales from normal size to scaleX and scaleY over 1.5 seconds, pivoting at the horizontal
     * centre and 45% down the view. Because fill-after is off, the view returns to its normal size
     * when the animation ends.
     */
    public static Animation setAnimScale(Activity activity,float scaleX, float scaleY) {
        Animation animationScale = new ScaleAnimation(1, scaleX, 1, scaleY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.45f);
        // 加速器
        animationScale.setInterpolator(activity, android.R.anim.accelerate_decelerate_interpolator);

        animationScale.setDuration(1500);
        // 动画执行完毕后是否停在结束时的状态上
        animationScale.setFillAfter(false);

        return animationScale;
    }

    public static void showBadge(Activity activity, FrameLayout flytDownloadCount, ImageView download,
            TextView downloadCount,boolean isShowAnim) {
        // The count is read fresh on each call, so the badge reflects the service's list at the
        // moment of the call.
        int badgeDownloadCount = AppDownloadService.getDownload(activity).getAppDownloadingListCount();
        if (badgeDownloadCount > 0) {
            if(isShowAnim){
                download.startAnimation(setAnimScale(activity,1.5f,1.5f));
            }
            flytDownloadCount.setVisibility(View.VISIBLE);
            // Example: 12 shows "10+", while 10 shows "10" and 3 shows "3".
            if(badgeDownloadCount>10){
                downloadCount.setText("10+");
            }else{
                downloadCount.setText(badgeDownloadCount+"");
            }
        } else {
            // The whole frame is hidden and the text cleared, so a later call with a positive
            // count must make it visible again.
            flytDownloadCount.setVisibility(View.GONE);
            downloadCount.setText("");
        }
    }

    /**
     * In the empty case only the two text views are hidden and cleared, and both frames keep their
     * visibility; the shown case makes frames and texts visible.
     */
    public static void showBadgeSearch(Activity activity, FrameLayout flytDownloadCount,
            FrameLayout flytDownloadCount2, ImageView download, ImageView download2,
            TextView downloadCount, TextView downloadCount2,boolean isShowAnim) {
        int badgeDownloadCount = AppDownloadService.getDownload(activity).getAppDownloadingListCount();
        if (badgeDownloadCount > 0) {
            if(isShowAnim){
                download.startAnimation(setAnimScale(activity,1.5f,1.5f));
                // Each icon gets its own animation instance.
                download2.startAnimation(setAnimScale(activity,1.5f,1.5f));
            }
            flytDownloadCount.setVisibility(View.VISIBLE);
            flytDownloadCount2.setVisibility(View.VISIBLE);
            downloadCount.setVisibility(View.VISIBLE);
            downloadCount2.setVisibility(View.VISIBLE);
            if(badgeDownloadCount>10){
                downloadCount.setText("10+");
                downloadCount2.setText("10+");
            }else{
                downloadCount.setText(badgeDownloadCount+"");
                downloadCount2.setText(badgeDownloadCount+"");
            }
            
        } else {
            downloadCount.setVisibility(View.GONE);
            downloadCount2.setVisibility(View.GONE);
            downloadCount.setText("");
            downloadCount2.setText("");
        }
    }
}
