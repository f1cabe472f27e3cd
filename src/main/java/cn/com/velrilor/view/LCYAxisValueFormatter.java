/*
 * Formats y-axis labels with the same rules as LCValueFormatter and shares its FORMAT enum. Counts
 * appear as grouped integers, minute totals as minutes, hours or days, and sizes are scaled by
 * 1024 into integer or decimal unit strings. The chart library asks for each label through
 * getAxisLabel, and an axis value of zero gets no label.
 */
package cn.com.velrilor.view;

import android.content.Context;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.Locale;

public class LCYAxisValueFormatter extends ValueFormatter {
    /**
     * Set once by the constructor; it picks the branch for every label.
     */
    private LCValueFormatter.FORMAT format;

    // public method
    public LCYAxisValueFormatter(LCValueFormatter.FORMAT format) {
        this.format = format;
    }

    // override method
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        if (value == 0f) {
            return "";
        }
        // The context is looked up per label and is needed only for the resource strings of TIME
        // and BANDWIDTH.
        Context context = LCApplication.getInstance().getContext();

        switch (format) {
            case COUNT:
                return new DecimalFormat("###,###,###,##0").format(value);

            case TIME:
                if (value < 60f) {
                    return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_min), (int) value);
                }
                else if (value < 1440f) {
                    // Division and remainder by 60 split the minutes, so 90 yields 1 and 30.
                    return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_hour),
                            (int) value / 60, (int) value % 60);
                }
                else {
                    // A day is 1440 minutes, so 3000 yields 2 days, then 120 left over gives 2
                    // hours and 0 minutes.
                    return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_day),
                            (int) value / 1440, (int) value % 1440 / 60, (int) value % 1440 % 60);
                }

            case BANDWIDTH:
                if (value < 1024f) {
                    return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_kb), (int) value);
                }
                else if (value < 1048576f) {
                    // Between 1024 and 1048576 the value is divided by 1024; above 10 it is
                    // truncated, so 15872 gives 15.5 and prints 15 through the integer string.
                    double average = value / 1024;
                    if (average > 10.0) {
                        return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_mb_int), (int) average);
                    }
                    else {
                        return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_mb_double), average);
                    }
                }
                else {
                    // From 1048576 (1024 squared) upward the divisor is 1048576, with the same
                    // split at 10.
                    double average = value / 1048576;
                    if (average > 10.0) {
                        return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_gb_int), (int) average);
                    }
                    else {
                        return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_gb_double), average);
                    }
                }

            default:
                return new DecimalFormat("###,###,###,##0").format(value);
        }
    }
}
