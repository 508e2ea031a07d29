package com.welrero.period.ovulation.calendar.periods.prediction;

import android.content.Intent;
import android.os.Bundle;

import d.b.a.e_2;

/**
 * Only forwards to MainActivityApp, then finishes so Back does not return here.
 */
public class MainActivity extends e_2 {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            startActivity(new Intent(this, MainActivityApp.class));
            finish();

    }
}
