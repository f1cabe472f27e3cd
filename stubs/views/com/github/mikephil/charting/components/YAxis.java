// Stand-in for the chart library (MPAndroidChart): a y axis. Every set is drawn against the left
// axis, which alone shows labels.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {LEFT, RIGHT}
}
