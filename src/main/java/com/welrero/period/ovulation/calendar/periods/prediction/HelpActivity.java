/*
 * Displays the static help screen by inflating activity_help on creation, after the superclass
 * setup, and keeps no state.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Only shows the help layout; there is no other logic.
 */
public class HelpActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

}
