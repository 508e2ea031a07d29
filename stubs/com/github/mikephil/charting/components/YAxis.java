/*
 * Stand-in for MPAndroidChart's YAxis, which no registry here serves: it keeps the three switches
 * the reports turn off, under the names they call them by.
 */
package com.github.mikephil.charting.components;

public class YAxis {
    public boolean a, b, c;

    public void a(boolean enabled) {
        a = enabled;
    }

    public void b(boolean enabled) {
        b = enabled;
    }

    public void c(boolean enabled) {
        c = enabled;
    }
}
