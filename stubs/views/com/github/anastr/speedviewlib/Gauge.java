// Stand-in for the speedometer library (SpeedView): a gauge whose needle moves from where it is to
// a target speed over a given time, telling the listener at each step.
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class Gauge extends View {
    private float maxSpeed = 100f;
    private float speed;
    private float currentSpeed;
    private ValueAnimator animator;
    private Function3<Gauge, Boolean, Boolean, Unit> onSpeedChangeListener;

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void speedTo(float speed) {
        speedTo(speed, 2000);
    }

    /** Moves the needle to speed (kept within 0..max speed) over moveDuration ms. */
    public void speedTo(float speed, long moveDuration) {
        // The lower bound is fixed at 0 here; the library clamps to its minimum speed, which can
        // be set and defaults to 0.
        this.speed = Math.max(0f, Math.min(speed, maxSpeed));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentSpeed, this.speed);
        animator.setDuration(moveDuration);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            boolean isSpeedUp = value > currentSpeed;
            currentSpeed = value;
            invalidate();
            if (onSpeedChangeListener != null) {
                onSpeedChangeListener.invoke(this, isSpeedUp, false);
            }
        });
        animator.start();
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    /** The speed the needle moves to. */
    public float getSpeed() {
        return speed;
    }

    /** The speed the needle shows now. */
    public float getCurrentSpeed() {
        return currentSpeed;
    }

    /** Told (gauge, isSpeedUp, isByTremble) at each step of the needle; this gauge never trembles. */
    public void setOnSpeedChangeListener(Function3<Gauge, Boolean, Boolean, Unit> listener) {
        onSpeedChangeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
