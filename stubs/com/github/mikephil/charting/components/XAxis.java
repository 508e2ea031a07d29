/*
 * Stand-in for MPAndroidChart's XAxis, which no registry here serves: it keeps the one switch the
 * reports turn off, under the name they call it by.
 */
package com.github.mikephil.charting.components;

public class XAxis {
    public boolean b;

    public void b(boolean enabled) {
        b = enabled;
    }
}
