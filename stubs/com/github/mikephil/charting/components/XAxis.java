/*
 * Stand-in for MPAndroidChart's XAxis, which no registry here serves: it keeps the one switch the
 * reports turn off.
 */
package com.github.mikephil.charting.components;

public class XAxis {
    public boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
