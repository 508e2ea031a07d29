/*
 * Hosts the settings screen: on creation it sets a fixed title and puts a new SettingsFragment in
 * the whole content area through the platform fragment manager.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.cycle.ui.SettingsFragment;

/**
 * Shows SettingsFragment, whose onAttach needs this activity as its host. Leaving it returns to
 * the caller.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
