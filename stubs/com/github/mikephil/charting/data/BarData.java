/*
 * Stand-in for MPAndroidChart's BarData, which no registry here serves: the one data set the reports
 * give a chart; the x labels are not kept.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
