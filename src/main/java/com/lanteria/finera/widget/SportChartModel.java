/*
 * Turns a list of per-sample maps into one chart series (pace from "step", speed from "speed",
 * heart rate from "hr", elevation from "height") and writes summary text into the passed
 * SportChartBean as a side effect. Each method walks the samples once. It adds an Entry at index i
 * and the "time" label at that same index, and keeps a sum and an extreme value. It then formats
 * these with the two shared static DecimalFormat fields and returns LineData that pairs the label
 * array with one styled dataset. Map values must already be Double for pace and speed, or Integer
 * for heart rate and elevation, or the casts throw.
 */
package com.lanteria.finera.widget;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lanteria.finera.bean.SportChartBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SportChartModel {

    /**
     * 配速
     */
    public static LineData getPaceLineData(List<Map<String, Object>> result, SportChartBean paceChartBean, int color) {
        ArrayList<Entry> yValue1 = new ArrayList<>();
        String[] xValue = new String[result.size()];
        int size = 0;
        float allValue = 0, maxValue = 0;
        // With an empty list the loop and every bean setter are skipped, so the bean keeps
        // whatever values it had, and the chart gets no entries and no labels.
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                // Entry(value, i) ties the point to label xValue[i]; a missing "step" key gives a
                // NullPointerException on unboxing, and a non-Double value gives a
                // ClassCastException.
                float value = (float) ((Double) result.get(i).get("step")).doubleValue();
                yValue1.add(new Entry(value, i));

                // Only positive samples count toward the average, so zero or negative readings are
                // plotted but do not pull the mean down; for example, 0, 5.2 and 7.8 give a sum of
                // 13.0 over 2 samples.
                if (value > 0) {
                    allValue += value;
                    size++;
                }
                // Because maxValue starts at 0, only positive samples can raise it; for 0, 5.2 and
                // 7.8 it ends at 7.8, shown as "8" by the whole-number format.
                if (maxValue < value && value != 0) {
                    maxValue = value;
                }
                xValue[i] = (String) result.get(i).get("time");
            }
            paceChartBean.setMaxValue(wholeNumberFormat.format(maxValue));
            // The average is shown rounded to a whole number: 5.9 and 6.8 give 6.35, shown as
            // "6". With one or no positive sample the sum itself is shown, which is that single
            // value or 0.
            float avgValue = size > 1 ? allValue / size : allValue;
            if (avgValue < 0) {
                paceChartBean.setAvgValue("0");
            } else {
                paceChartBean.setAvgValue(wholeNumberFormat.format(
                        size > 1 ? avgValue : allValue
                ));
            }
        }

        // create a dataset and give it a type
        LineDataSet d1 = new LineDataSet(yValue1, "");
        d1.setMode(LineDataSet.Mode.CUBIC_BEZIER); //弯线
        d1.setCubicIntensity(0.2f);
        // The pace line is drawn thick and unfilled, while the other three series are thin with a
        // translucent fill.
        d1.setColor(color);
        d1.setDrawFilled(false);
        d1.setLineWidth(3f);
        d1.setDrawCircles(false);
        d1.setDrawCircleHole(false);
        d1.setHighLightColor(0);//高亮线
        d1.setDrawValues(false);//数据点的值
        d1.setHighlightEnabled(false);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d1);

        // create a data object with the datasets
        return new LineData(xValue, sets);
    }

    /**
     * 时速
     */
    public static LineData getSpeedLineData(List<Map<String, Object>> result, SportChartBean speedChartBean, int color) {
        ArrayList<Entry> yValue1 = new ArrayList<>();
        String[] xValue = new String[result.size()];
        // 1000 is a ceiling sentinel: the loop keeps the smallest non-zero value below it, and if
        // none is found the value stays 1000.
        float allValue = 0, maxValue = 1000;
        int size = 0;
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                float value = (float) ((Double) result.get(i).get("speed")).doubleValue();
                yValue1.add(new Entry(value, i));

                if (value > 0) {
                    allValue += value;
                    size++;
                }
                // smallest non-zero value
                if (maxValue > value && value != 0) {
                    maxValue = value;
                }
                xValue[i] = (String) result.get(i).get("time");
            }

            // The 1000 sentinel and any negative result are both shown as "0"; for example,
            // samples 0, 12.5 and 8.3 end at 8.3, shown as "8.30".
            if (maxValue < 0 || maxValue >= 1000) {
                speedChartBean.setMaxValue("0");
            } else {
                speedChartBean.setMaxValue(decimalFormat.format(maxValue));
            }
            // The rounding mode is set on the shared static format, so it stays in effect for
            // every later use of decimalFormat, including the next call's max value.
            decimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
            // The raw float average is stored alongside its text; with samples 12.5 and 8.3, 20.8
            // / 2 gives 10.4 and the text "10.40".
            speedChartBean.setAvgValueDouble(size > 1 ? (allValue / size) : allValue);
            speedChartBean.setAvgValue(decimalFormat.format(size > 1 ? (allValue / size) : allValue));
        }

        // create a dataset and give it a type
        LineDataSet d1 = new LineDataSet(yValue1, "");
        d1.setMode(LineDataSet.Mode.CUBIC_BEZIER); //弯线
        d1.setCubicIntensity(0.2f);
        d1.setDrawFilled(true);
        d1.setFillAlpha(175);
        d1.setFillColor(color);
        d1.setLineWidth(0.5f);
        d1.setDrawCircles(false);
        d1.setDrawCircleHole(false);
        d1.setHighLightColor(0);//高亮线
        d1.setDrawValues(false);//数据点的值
        d1.setHighlightEnabled(false);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d1);

        // create a data object with the datasets
        return new LineData(xValue, sets);
    }

    /**
     * 心率
     */
    public static LineData gethrLineData(List<Map<String, Object>> result, SportChartBean hrChartBean, int color) {
        ArrayList<Entry> yValue1 = new ArrayList<>();
        String[] xValue = new String[result.size()];
        // Heart-rate sums use int arithmetic, so the average truncates before formatting: 120 and
        // 131 give 251 / 2 = 125.
        int allValue = 0, maxValue = 0, size = 0;
        if (result.size() > 0) {

            for (int i = 0; i < result.size(); i++) {
                // A non-Integer "hr" value throws ClassCastException; the int is widened to float
                // for the Entry.
                int value = ((Integer) result.get(i).get("hr"));
                yValue1.add(new Entry(value, i));
                if (value > 0) {
                    allValue += value;
                    size++;
                }
                if (maxValue < value && value != 0) {
                    maxValue = value;
                }
                xValue[i] = (String) result.get(i).get("time");
            }
            hrChartBean.setMaxValue(wholeNumberFormat.format(
                    maxValue));
            hrChartBean.setAvgValue(wholeNumberFormat.format(
                    size > 1 ? allValue / size : allValue));
        }

        // create a dataset and give it a type
        LineDataSet d1 = new LineDataSet(yValue1, "");
        d1.setMode(LineDataSet.Mode.CUBIC_BEZIER); //弯线
        d1.setCubicIntensity(0.2f);
        d1.setDrawFilled(true);
        d1.setFillAlpha(175);
        d1.setFillColor(color);
        d1.setLineWidth(0.5f);
        d1.setDrawCircles(false);
        d1.setDrawCircleHole(false);
        d1.setHighLightColor(0);//高亮线
        d1.setDrawValues(false);//数据点的值
        d1.setHighlightEnabled(false);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d1);

        // create a data object with the datasets
        return new LineData(xValue, sets);
    }

    /**
     * The elevation
     */
    public static LineData getHeightLineData(List<Map<String, Object>> result, SportChartBean heightChartBean, int color) {
        ArrayList<Entry> yValue1 = new ArrayList<>();
        String[] xValue = new String[result.size()];
        float allValue = 0, maxValue = 0;
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                int value = ((Integer) result.get(i).get("height"));
                yValue1.add(new Entry(value, i));

                // Unlike the other series, every elevation sample, including zero and negatives,
                // is summed, and the average divides by result.size(); for example, 10, 0 and 21
                // give 31 / 3 ≈ 10.33, shown as "10".
                allValue += value;
                // maxValue starts at 0 and zero samples are skipped, so only positive heights
                // raise it; for 10, 0 and 21 it ends at 21.
                if (maxValue <= value && value != 0) {
                    maxValue = value;
                }
                xValue[i] = (String) result.get(i).get("time");
            }
            if (maxValue < 0) {
                heightChartBean.setMaxValue("0");
            } else {
                heightChartBean.setMaxValue(wholeNumberFormat.format(maxValue));
            }
            // This changes the shared whole-number format for every later pace, heart-rate and
            // elevation call, as the speed method does for decimalFormat.
            wholeNumberFormat.setRoundingMode(RoundingMode.HALF_EVEN);
            heightChartBean.setAvgValue(wholeNumberFormat.format(
                    result.size() > 1 ? (allValue / result.size()) : allValue));
        }

        // create a dataset and give it a type
        LineDataSet d1 = new LineDataSet(yValue1, "");
        d1.setMode(LineDataSet.Mode.CUBIC_BEZIER); //弯线
        d1.setCubicIntensity(0.2f);
        d1.setDrawFilled(true);
        d1.setFillAlpha(175);
        d1.setFillColor(color);
        d1.setLineWidth(0.5f);
        d1.setDrawCircles(false);
        d1.setDrawCircleHole(false);//中间的点是否用镂空
        d1.setHighLightColor(0);//高亮线
        d1.setDrawValues(false);//数据点的值
        d1.setHighlightEnabled(false);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d1);

        // create a data object with the datasets
        return new LineData(xValue, sets);
    }

    /**
     * This format is public and mutable and is shared across every method and caller; it always
     * prints two decimals and at least one integer digit, so 8.3 becomes "8.30" and 0 becomes
     * "0.00".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("###0.00");
    /**
     * Rounds to a whole number with no decimals; 6.35 prints "6" and 0 prints "0".
     */
    public static DecimalFormat wholeNumberFormat = new DecimalFormat("#");
}
