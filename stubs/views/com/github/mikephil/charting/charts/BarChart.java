// Stand-in for the chart library (MPAndroidChart): a bar chart. Each entry is a bar at its x,
// stacked ones in the set's colours slot by slot; the legend names the stack slots.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    private static final float BAR_WIDTH = 0.85f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Bars always fit here: the x range reaches half a bar past the first and last. */
    public void setFitBars(boolean fit) {
    }

    @Override
    protected float xPadding() {
        return BAR_WIDTH / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // No highlight is drawn over a selected bar here, while the library shades the selected
        // bar by default.
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPixelX(e.getX() - BAR_WIDTH / 2), right = toPixelX(e.getX() + BAR_WIDTH / 2);
                float[] vals = e.getYVals() == null ? new float[]{e.getY()} : e.getYVals();
                float base = Math.max(minY, 0f);
                for (int k = 0; k < vals.length; k++) {
                    paint.setColor(set.getColor(e.getYVals() == null ? i : k));
                    canvas.drawRect(left, toPixelY(base + vals[k]), right, toPixelY(base), paint);
                    base += vals[k];
                }
            }
            drawValues(canvas, set);
        }
    }

    /** A tap selects the bar whose slot (its x, give or take half a step of x) it falls in. */
    @Override
    protected float tapDistance(Entry e, float px, float py) {
        float distance = Math.abs(toPixelX(e.getX()) - px);
        return distance <= (toPixelX(1f) - toPixelX(0f)) / 2 ? distance : Float.MAX_VALUE;
    }

    @Override
    protected void addLegendEntries(List<String> labels, List<Integer> colors) {
        for (IBarDataSet set : getData().getDataSets()) {
            String[] stackLabels = set.getStackLabels();
            if (stackLabels == null) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
                continue;
            }
            for (int k = 0; k < stackLabels.length; k++) {
                labels.add(stackLabels[k]);
                colors.add(set.getColor(k));
            }
        }
    }
}
