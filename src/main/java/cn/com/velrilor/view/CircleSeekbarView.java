/*
 * Draws a ring-shaped 24-hour time picker and turns touches into snapped minute values. The shared
 * state is two minute counts, fromMinutes and toMinutes. refreshValue sets them from outside,
 * onTouchEvent changes one of them while a thumb is dragged, and onDraw turns both into the arc
 * and thumb positions through toAngle, radius, thumbX and thumbY. initialize may be called at any
 * time; until then ticks fall every hour and thumbs snap to five-minute steps. Every drag step
 * reports the new hour and minute to the listener.
 */
package cn.com.velrilor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.velrilor.R;

/**
 * A 24-hour dial with a start and an end thumb. Midnight is at the top and the time runs
 * clockwise; the arc from start to end is the bedtime, crossing midnight when start > end.
 */
public class CircleSeekbarView extends View {

    private static final int DAY_MINUTES = 24 * 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    // A tick every tickHours hours, thumbs move in steps of stepMinutes
    private int tickHours = 1;
    private int stepMinutes = 5;
    private boolean showHourText = true;
    /**
     * When true, every angle is mirrored so the time runs counter-clockwise, both when drawing and
     * when reading touches.
     */
    private boolean isReverse;
    /**
     * A drag always leaves these in 0 to 1439; refreshValue reduces its input modulo one day.
     */
    private int fromMinutes;
    private int toMinutes;
    // 0 = none, 1 = start thumb, 2 = end thumb
    private int dragging;
    private OnTimeChangedListener onTimeChangedListener;

    /**
     * Called on every move and on release of a drag, never when refreshValue sets the values.
     */
    public interface OnTimeChangedListener {
        void start(int hour, int minute);

        void end(int hour, int minute);
    }

    public CircleSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param tickHours    hours between two ticks of the dial
     * @param stepMinutes  minutes a dragged thumb snaps to
     * @param showHourText draw the hours 0, 6, 12 and 18
     * @param isReverse    run the time counter-clockwise
     */
    public void initialize(int tickHours, int stepMinutes, boolean showHourText, boolean isReverse) {
        // Clamped to at least 1 so the tick loop in onDraw advances and the snapping in
        // onTouchEvent never divides by zero.
        this.tickHours = Math.max(1, tickHours);
        this.stepMinutes = Math.max(1, stepMinutes);
        this.showHourText = showHourText;
        this.isReverse = isReverse;
        invalidate();
    }

    public void refreshValue(int fromMinutes, int toMinutes) {
        // Values of a day or more wrap, e.g. 1500 becomes 60, one o'clock.
        this.fromMinutes = fromMinutes % DAY_MINUTES;
        this.toMinutes = toMinutes % DAY_MINUTES;
        invalidate();
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    // Canvas angle of a time: 0 minutes at 12 o'clock
    private float toAngle(int minutes) {
        // e.g. 360 minutes gives 90 degrees, and minus 90 puts six o'clock at canvas angle 0, the
        // right side; reversed, it lands at -180, the left side.
        float sweep = minutes * 360f / DAY_MINUTES;
        return (isReverse ? -sweep : sweep) - 90f;
    }

    private float radius() {
        // Eighty percent of half the shorter side leaves room around the ring for the thick track
        // stroke and the thumbs.
        return Math.min(getWidth(), getHeight()) / 2f * 0.8f;
    }

    private float thumbX(int minutes) {
        return getWidth() / 2f + radius() * (float) Math.cos(Math.toRadians(toAngle(minutes)));
    }

    private float thumbY(int minutes) {
        return getHeight() / 2f + radius() * (float) Math.sin(Math.toRadians(toAngle(minutes)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        float stroke = r / 6f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Track
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_block));
        canvas.drawCircle(cx, cy, r, paint);
        // Bedtime arc
        int range = (toMinutes - fromMinutes + DAY_MINUTES) % DAY_MINUTES;
        float sweep = range * 360f / DAY_MINUTES;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_accent));
        canvas.drawArc(oval, toAngle(fromMinutes), isReverse ? -sweep : sweep, false, paint);
        // Ticks and hours
        paint.setStrokeWidth(2f);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_desc));
        paint.setTextSize(stroke);
        paint.setTextAlign(Paint.Align.CENTER);
        // A number is drawn only where a tick falls on a multiple of six hours; with tickHours 4
        // the ticks are 0, 4, 8, 12, 16 and 20, and only 0 and 12 get a number.
        for (int hour = 0; hour < 24; hour += tickHours) {
            double angle = Math.toRadians(toAngle(hour * 60));
            float inner = r - stroke;
            float outer = r - stroke * 0.6f;
            // The style is reset on every pass because drawing text switches the shared paint to
            // FILL.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(cx + inner * (float) Math.cos(angle), cy + inner * (float) Math.sin(angle),
                    cx + outer * (float) Math.cos(angle), cy + outer * (float) Math.sin(angle), paint);
            if (showHourText && hour % 6 == 0) {
                float text = r - stroke * 1.8f;
                paint.setStyle(Paint.Style.FILL);
                // The stroke / 3 offset lowers the baseline so the number sits roughly centred on
                // its point.
                canvas.drawText(String.valueOf(hour), cx + text * (float) Math.cos(angle),
                        cy + text * (float) Math.sin(angle) + stroke / 3f, paint);
            }
        }
        // Thumbs: start filled, end hollow
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(thumbX(fromMinutes), thumbY(fromMinutes), stroke * 0.7f, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_primary_light));
        canvas.drawCircle(thumbX(toMinutes), thumbY(toMinutes), stroke * 0.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb within reach is taken
                double toStart = Math.hypot(x - thumbX(fromMinutes), y - thumbY(fromMinutes));
                double toEnd = Math.hypot(x - thumbX(toMinutes), y - thumbY(toMinutes));
                double reach = radius() / 3f;
                // Ties go to the start thumb, and a touch farther than a third of the radius from
                // both thumbs starts no drag.
                dragging = Math.min(toStart, toEnd) > reach ? 0 : (toStart <= toEnd ? 1 : 2);
                if (dragging != 0) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true only when a thumb was hit makes this view receive the move and up
                // events that follow.
                return dragging != 0;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragging == 0) {
                    return false;
                }
                // atan2 measures from the right side; adding 90 puts 0 at the top, matching
                // toAngle.
                double degrees = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) + 90;
                if (isReverse) {
                    degrees = -degrees;
                }
                // e.g. a touch straight right of centre gives 90 degrees, which is 360 minutes and
                // 360 / 5 = 72 steps, so 6:00. The final modulo folds a round-up to 1440 near the
                // top back to 0.
                int minutes = (int) Math.round((degrees + 360) % 360 * DAY_MINUTES / 360 / stepMinutes) * stepMinutes % DAY_MINUTES;
                if (dragging == 1) {
                    fromMinutes = minutes;
                    if (onTimeChangedListener != null) {
                        onTimeChangedListener.start(minutes / 60, minutes % 60);
                    }
                } else {
                    toMinutes = minutes;
                    if (onTimeChangedListener != null) {
                        onTimeChangedListener.end(minutes / 60, minutes % 60);
                    }
                }
                // Move events keep the drag alive; only release ends it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragging = 0;
                }
                invalidate();
                return true;
            default:
                // Cancel and any other action drop the drag without reporting a value.
                dragging = 0;
                return false;
        }
    }
}
