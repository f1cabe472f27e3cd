// Stand-in for the chart library (MPAndroidChart): a line chart. Each set is a line through its
// entries with a dot on each; the selected entry gets a vertical line in the set's highlight colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            ILineDataSet set = getData().getDataSetByIndex(s);
            // Only a vertical line marks the selection here; the library by default also draws a
            // horizontal line through the value.
            if (highlight != null && highlight.getDataSetIndex() == s) {
                paint.setColor(set.getHighLightColor());
                paint.setStrokeWidth(density);
                float x = toPixelX(highlight.getX());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth() * density);
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(toPixelX(a.getX()), toPixelY(a.getY()), toPixelX(b.getX()), toPixelY(b.getY()), paint);
            }
            // Dots are drawn as filled discs here; the library by default draws each dot with a
            // hole.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), set.getCircleRadius() * density, paint);
            }
            drawValues(canvas, set);
        }
    }

    /** A tap selects a dot within 24dp of it. */
    @Override
    protected float tapDistance(Entry e, float px, float py) {
        float distance = (float) Math.hypot(toPixelX(e.getX()) - px, toPixelY(e.getY()) - py);
        return distance <= 24 * density ? distance : Float.MAX_VALUE;
    }
}
