// Stand-in for the chart library (MPAndroidChart): turns values into the labels a chart draws.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    /** The label of a value drawn beside its bar or point. */
    public String getFormattedValue(float value) {
        // MPAndroidChart gives String.valueOf(value); this rounds to one decimal.
        return new DecimalFormat("0.#").format(value);
    }

    /** The label of an axis at the given value. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
