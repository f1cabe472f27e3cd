// Stand-in for the chart library (MPAndroidChart): the chart's description, which has no text here.
package com.github.mikephil.charting.components;

/**
 * No text is drawn here; the library shows a default description label in a corner unless it is
 * switched off.
 */
public class Description extends ComponentBase {
}
