/*
 * Stand-in for MPAndroidChart's BarDataSet, which no registry here serves: the bars, and the one
 * switch the reports turn off.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    public boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        // The label is dropped, unlike MPAndroidChart, which shows it in the legend.
        this.entries = entries;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
