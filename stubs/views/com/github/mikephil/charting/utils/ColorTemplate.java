// Stand-in for the chart library (MPAndroidChart): colour helpers and a palette for data sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * Colours differ from MPAndroidChart's palette of this name.
     */
    public static final int[] VORDIPLOM_COLORS = {rgb("#2E86DE"), rgb("#F39C12"), rgb("#27AE60"),
            rgb("#8E44AD"), rgb("#C0392B")};

    /** "#RRGGBB" to an opaque colour. */
    public static int rgb(String hex) {
        return Color.parseColor(hex);
    }

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
