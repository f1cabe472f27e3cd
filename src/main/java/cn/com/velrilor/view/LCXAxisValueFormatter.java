/*
 * Builds a fixed list of x-axis labels for a period type at construction, then answers each axis
 * position by indexing that list. PERIOD_TODAY and PERIOD_YESTERDAY get 24 two-digit labels from
 * "00" to "23". The week and month periods get 7 or 30 day labels counted forward from the
 * period's start time.
 */
package cn.com.velrilor.view;

import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LCXAxisValueFormatter extends ValueFormatter {
    private List<String> valueList;

    // public method
    public LCXAxisValueFormatter(int periodType) {

        long timeBase = CommonUtil.getStartTimeInPeriod(periodType);

        valueList = new ArrayList<>();
        // period types 0 and 1 show hours, 2 shows 7 days, 3 shows 30 days
        switch (periodType) {
            case Constants.PERIOD_TODAY:
            case Constants.PERIOD_YESTERDAY:
                for (int i = 0; i < 24; i++) {
                    valueList.add(String.format(Locale.getDefault(), "%02d", i));
                }
                break;

            case Constants.PERIOD_LAST_WEEK:
                for (int i = 0; i < 7; i++) {
                    // The long cast applies before the multiplication: day 29 lies 2,505,600,000
                    // ms past the start, which is more than an int can hold.
                    valueList.add(CommonUtil.getDateDisplayAbbr((long) i * 1000 * 60 * 60 * 24 + timeBase));
                }
                break;

            case Constants.PERIOD_LAST_MONTH:
                for (int i = 0; i < 30; i++) {
                    valueList.add(CommonUtil.getDateDisplayAbbr((long) i * 1000 * 60 * 60 * 24 + timeBase));
                }
                break;
        }
    }

    // override method
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // The float is truncated to an index, so 3.7 reads label 3. Any other period type leaves
        // the list empty, and the value must fall inside the list.
        return valueList.get((int) value);
    }
}
