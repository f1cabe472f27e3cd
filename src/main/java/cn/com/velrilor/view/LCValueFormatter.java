/*
 * Turns chart values into labels in one of three styles chosen at construction: grouped integer
 * counts, minutes shown as minutes, hours or days, and amounts scaled in steps of 1024. Zero
 * always yields an empty label. Unit text comes from string resources fetched through the
 * application context on each call.
 */
package cn.com.velrilor.view;

import android.content.Context;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.Locale;

public class LCValueFormatter extends ValueFormatter {
    public enum FORMAT {COUNT, TIME, BANDWIDTH}

    /**
     * Fixed for the formatter's life; it picks the branch in getFormattedValue.
     */
    private FORMAT format;

    // public method
    public LCValueFormatter(FORMAT format) {
        this.format = format;
    }

    // override method
    @Override
    public String getFormattedValue(float value) {
        // The early return leaves zero points unlabeled.
        if (value == 0f) {
            return "";
        }

        Context context = LCApplication.getInstance().getContext();
        switch (format) {
            case COUNT:
                // The pattern groups thousands and keeps no decimals, rounding half to even, so
                // 1234.5 becomes 1,234.
                return new DecimalFormat("###,###,###,##0").format(value);

            case TIME:
                // Values count minutes and are truncated: 59.9 gives 59 with the minute string,
                // 135 gives 2 and 15 with the hour string, and 1500 gives 1, 1 and 0 with the day
                // string. Negative values fall into this first branch.
                if (value < 60f) {
                    return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_min), (int) value);
                }
                else if (value < 1440f) {
                    return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_hour),
                            (int) value / 60, (int) value % 60);
                }
                else {
                    return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_day),
                            (int) value / 1440, (int) value % 1440 / 60, (int) value % 1440 % 60);
                }

            case BANDWIDTH:
                if (value < 1024f) {
                    return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_kb), (int) value);
                }
                else if (value < 1048576f) {
                    double average = value / 1024;
                    // Exactly 10 after scaling keeps the decimal string: 10240 (10.0) uses the
                    // decimal form, while 20480 (20.0) uses the integer form.
                    if (average > 10.0) {
                        return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_mb_int), (int) average);
                    }
                    else {
                        return String.format(Locale.getDefault(), context.getString(R.string.usage_analytics_unit_mb_double), average);
                    }
                }
                else {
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
