// Stand-in for the chart library (MPAndroidChart): what line and bar data sets share.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private List<T> values;
    private final String label;
    private int[] colors = {ColorTemplate.getHoloBlue()};
    private boolean drawValues = true;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
    }

    public List<T> getValues() {
        return values;
    }

    /**
     * This stub only stores the list, while the library's setValues also recalculates the set's
     * minimum and maximum; a null list is kept as null here, unlike the constructor.
     */
    public void setValues(List<T> values) {
        this.values = values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public boolean addEntry(T e) {
        return values.add(e);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Every set is drawn against the left axis here. */
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }
}
