// Stand-in for the chart library (MPAndroidChart): what LineChart and BarChart share. It holds the
// data, axes and legend, shows a window of at most the visible x range (moved by moveViewToX or a
// drag), draws the left axis labels, the x labels and the legend, and reports a tap on a value to
// the listener. There is no zooming, no grid background and no border.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private T data;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private float visibleXRange = Float.MAX_VALUE;
    private float requestedLowX = -Float.MAX_VALUE;
    private float downX, downY, downLowX;

    // The frame of the last layout: the content area and the x and y ranges it shows.
    protected final RectF content = new RectF();
    protected float lowX, highX, minY, maxY;
    protected Highlight highlight;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        setData(null);
    }

    public void notifyDataSetChanged() {
        // This also redraws here; in the library it only recalculates, and a call to invalidate()
        // is still needed to redraw.
        invalidate();
    }

    /**
     * Ignored: no grid background is ever drawn here, while the library fills the content area
     * when this is switched on.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Ignored: no border is ever drawn here, while the library outlines the content area when this
     * is switched on.
     */
    public void setDrawBorders(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Ignored, as there is no zooming here; in the library this switches scaling on both axes.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** Kept for the callers that switch it off; it shows nothing here. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    /** Puts x at the left edge, as far as the data reaches. */
    public void moveViewToX(float x) {
        requestedLowX = x;
        invalidate();
    }

    /** Half the room an entry takes on each side of its x. */
    protected abstract float xPadding();

    protected abstract void drawData(Canvas canvas);

    /** How far (in px) a tap at px, py is from e, or Float.MAX_VALUE when it misses e. */
    protected abstract float tapDistance(Entry e, float px, float py);

    protected float toPixelX(float x) {
        return content.left + (x - lowX) / (highX - lowX) * content.width();
    }

    protected float toPixelY(float y) {
        return content.bottom - (y - minY) / (maxY - minY) * content.height();
    }

    protected float textSize() {
        return 10 * density;
    }

    /** The legend's entries: one per set. */
    protected void addLegendEntries(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    /** Lays out the frame for the current data and size; false when there is nothing to show. */
    private boolean layoutFrame() {
        if (data == null || data.getEntryCount() == 0 || getWidth() == 0) {
            return false;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0f, yMax = 0f;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        minY = Float.isNaN(axisLeft.getAxisMinimum()) ? yMin : axisLeft.getAxisMinimum();
        maxY = Math.max(yMax, minY + 1f);
        float from = xMin - xPadding(), to = xMax + xPadding();
        float range = Math.min(visibleXRange, to - from);
        if (range <= 0f) {
            range = 1f;
        }
        lowX = Math.max(from, Math.min(requestedLowX, to - range));
        highX = lowX + range;

        paint.setTextSize(textSize());
        float left = getPaddingLeft();
        if (axisLeft.isEnabled()) {
            left += paint.measureText(axisLabel(maxY)) + 4 * density;
        }
        float bottom = getHeight() - getPaddingBottom() - legend(null, 0f);
        if (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= textSize() * 1.5f;
        }
        content.set(left, getPaddingTop() + textSize() * 1.5f, getWidth() - getPaddingRight() - 8 * density, bottom);
        return content.width() > 0 && content.height() > 0;
    }

    private String axisLabel(float value) {
        return axisLeft.getValueFormatter().getAxisLabel(value, axisLeft);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!layoutFrame()) {
            return;
        }
        paint.setTextSize(textSize());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        int labelCount = Math.max(axisLeft.getLabelCount(), 2);
        for (int i = 0; i < labelCount; i++) {
            float value = minY + (maxY - minY) * i / (labelCount - 1);
            float y = toPixelY(value);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(content.left, y, content.right, y, paint);
            if (axisLeft.isEnabled()) {
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLabel(value), content.left - 2 * density, y + textSize() / 3, paint);
            }
        }
        if (xAxis.isEnabled()) {
            // whole x values of the data in the window, thinned out to about one label per 40dp
            int first = (int) Math.ceil(lowX + xPadding()), last = (int) Math.floor(highX - xPadding());
            int step = Math.max(1, (int) Math.ceil((last - first + 1) * 40 * density / content.width()));
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom + textSize() * 1.2f
                    : content.top - textSize() * 0.3f;
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int x = first; x <= last; x += step) {
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(x, xAxis), toPixelX(x), y, paint);
            }
        }
        legend(canvas, getHeight() - getPaddingBottom() - legend(null, 0f));

        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        drawData(canvas);
        canvas.restore();
    }

    /** Draws the legend from top (only measures it when canvas is null); returns its height. */
    private float legend(Canvas canvas, float top) {
        if (!legend.isEnabled() || data == null) {
            return 0f;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        addLegendEntries(labels, colors);
        float box = textSize(), lineHeight = textSize() * 1.6f;
        float x = getPaddingLeft(), y = top;
        paint.setTextSize(textSize());
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float width = box + 4 * density + paint.measureText(label) + 8 * density;
            if (legend.isWordWrapEnabled() && x > getPaddingLeft() && x + width > getWidth() - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight;
            }
            if (canvas != null) {
                paint.setColor(colors.get(i));
                canvas.drawRect(x, y + (lineHeight - box) / 2, x + box, y + (lineHeight + box) / 2, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(label, x + box + 4 * density, y + (lineHeight + box) / 2 - box / 6, paint);
            }
            x += width;
        }
        return labels.isEmpty() ? 0f : y - top + lineHeight;
    }

    /** Draws the set's value labels above its entries, if the set has them switched on. */
    protected void drawValues(Canvas canvas, IDataSet<? extends Entry> set) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()), toPixelX(e.getX()),
                    toPixelY(e.getY()) - 4 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !layoutFrame()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downLowX = lowX;
                break;
            // The window stops where the finger lifts; the library by default keeps it moving
            // after a fling and slows it down.
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    requestedLowX = downLowX - (event.getX() - downX) * (highX - lowX) / content.width();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    select(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    /** Selects the entry nearest to a tap, or nothing. */
    private void select(float px, float py) {
        Entry nearest = null;
        int nearestSet = -1;
        float nearestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount() && content.contains(px, py); s++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = tapDistance(e, px, py);
                if (distance < nearestDistance) {
                    nearest = e;
                    nearestSet = s;
                    nearestDistance = distance;
                }
            }
        }
        // A second tap on the selected entry selects it again here; in the library that tap clears
        // the selection and calls onNothingSelected.
        highlight = nearest == null ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        invalidate();
        if (listener == null) {
            return;
        }
        if (nearest == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(nearest, highlight);
        }
    }
}
