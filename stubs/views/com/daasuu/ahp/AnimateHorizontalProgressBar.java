// Stand-in for the animated progress bar library (AnimateHorizontalProgressBar): the platform's
// horizontal ProgressBar, whose progress and maximum can move to a new value in a short animation.
package com.daasuu.ahp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AnimateHorizontalProgressBar extends ProgressBar {
    /**
     * This stub always uses this fixed duration, while the library reads its progress and max
     * animation durations from layout attributes.
     */
    private static final long ANIMATION_DURATION = 1200;

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setProgressWithAnim(int progress) {
        animateTo("progress", getProgress(), progress);
    }

    public void setMaxWithAnim(int max) {
        animateTo("max", getMax(), max);
    }

    private void animateTo(String property, int from, int to) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, property, from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }
}
