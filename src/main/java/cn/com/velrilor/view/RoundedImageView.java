/*
 * Clips all image drawing to a circle on every frame; the background is drawn before onDraw and so
 * stays rectangular.
 */
package cn.com.velrilor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that draws its bitmap or resource clipped to a circle (profile avatars).
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * Reused and reset on every draw so onDraw allocates no new Path.
     */
    private final Path path = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radius is half the shorter side: a 120 by 80 view gets centre (60, 40) and radius
        // 40, so the wider sides of the image are cut off.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
