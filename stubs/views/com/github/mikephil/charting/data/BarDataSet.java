// Stand-in for the chart library (MPAndroidChart): entries drawn as bars, stacked ones in the
// set's colours slot by slot.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private String[] stackLabels;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** No icons are drawn here. */
    public void setDrawIcons(boolean enabled) {
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }

    @Override
    public String[] getStackLabels() {
        return stackLabels;
    }
}
