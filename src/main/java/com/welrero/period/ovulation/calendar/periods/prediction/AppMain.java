package com.welrero.period.ovulation.calendar.periods.prediction;

import com.google.firebase.messaging.FirebaseMessaging;

import d.s.b;

import app.cycle.ui.AdHelper;
import app.cycle.ui.AppPreferences;
import app.database.Schema;
import e.f.c.c_2;

public class AppMain extends b {

    @Override
    public void onCreate() {
        super.onCreate();
        Schema.initialize();
        AppPreferences.init(this);

        // Any exception from c_2.a or the FirebaseMessaging calls is swallowed, so application
        // startup always continues.
        try {
            c_2.a(this);
            FirebaseMessaging.b().a(getPackageName());
            FirebaseMessaging.b().a(AdHelper.appName);
        } catch (Exception ignored) {
        }
    }
}
