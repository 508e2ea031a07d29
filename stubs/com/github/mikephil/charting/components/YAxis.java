/*
 * Stand-in for MPAndroidChart's YAxis, which no registry here serves: it keeps the three switches
 * the reports turn off.
 */
package com.github.mikephil.charting.components;

public class YAxis {
    public boolean drawAxisLine = true, drawGridLines = true, drawLabels = true;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }
}
