// Stand-in for the chart library (MPAndroidChart): a labelled, coloured list of entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    boolean addEntry(T e);

    String getLabel();

    /** The colour of the index-th entry (or stack slot); the colours repeat. */
    int getColor(int index);

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
