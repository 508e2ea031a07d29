/*
 * Opens MainActivityApp at once and finishes itself, so this screen is only a launch step and does
 * not stay on the back stack.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            startActivity(new Intent(this, MainActivityApp.class));
            finish();

    }
}
