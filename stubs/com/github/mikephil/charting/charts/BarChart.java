/*
 * Stand-in for MPAndroidChart's BarChart, which no registry here serves: only the members the
 * reports call. It keeps its data and draws one plain bar per entry; the axis switches are kept
 * by XAxis and YAxis and change nothing here.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();
    private BarData data;
    private String description = "";

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One fixed colour is used for text and bars, unlike MPAndroidChart, which colours bars
        // from the data set.
        paint.setColor(Color.rgb(232, 114, 166));
        paint.setTextSize(24);
        // The description goes at the bottom left here, while MPAndroidChart draws it at the
        // bottom right.
        canvas.drawText(description, 0, getHeight() - 4, paint);
        // Without data nothing more is drawn, unlike MPAndroidChart, which shows its no-data text.
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        float max = 0;
        for (BarEntry entry : data.getDataSet().getEntries()) {
            max = Math.max(max, entry.getVal());
        }
        float slot = getWidth() / (float) data.getDataSet().getEntries().size();
        for (BarEntry entry : data.getDataSet().getEntries()) {
            float top = max > 0 ? getHeight() * (1 - entry.getVal() / max) : getHeight();
            float left = entry.getXIndex() * slot;
            canvas.drawRect(left + slot / 4, top, left + slot * 3 / 4, getHeight(), paint);
        }
    }
}
