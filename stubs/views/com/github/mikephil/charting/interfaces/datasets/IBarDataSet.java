// Stand-in for the chart library (MPAndroidChart): a data set drawn as bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
    /** The legend's label of each stack slot, or null. */
    String[] getStackLabels();
}
