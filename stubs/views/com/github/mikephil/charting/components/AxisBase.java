// Stand-in for the chart library (MPAndroidChart): what the x and y axes share.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private float axisMinimum = Float.NaN;
    private int labelCount = 6;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Float.NaN (the default) starts the axis at the lowest value, or 0 if that is above 0. */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setLabelCount(int count) {
        // Stored as given here; the library keeps the count within 2 to 25.
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }
}
