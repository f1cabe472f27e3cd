// Stand-in for the chart library (MPAndroidChart): a data set drawn as a line with a dot per entry.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();

    float getCircleRadius();

    int getCircleColor();

    int getHighLightColor();
}
