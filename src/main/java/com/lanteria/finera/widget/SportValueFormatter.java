package com.lanteria.finera.widget;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Formats positive values with two decimals; other values are shown empty.
 */

public class SportValueFormatter implements ValueFormatter {

    private DecimalFormat mFormat;

    public SportValueFormatter() {
        mFormat = new DecimalFormat("0.00"); // use two decimals
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        // Zero and negative values show as empty text, which hides labels for gaps in the data.
        return value > 0 ? mFormat.format(value) : "";
    }
}
