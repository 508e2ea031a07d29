/*
 * Sets up process-wide state when the application starts. The database schema, stored preferences
 * and the ad product type are loaded first, then Firebase is initialized and the device subscribes
 * to messaging topics.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import com.google.firebase.messaging.FirebaseMessaging;

import androidx.multidex.MultiDexApplication;

import app.cycle.ui.AdHelper;
import app.cycle.ui.AppPreferences;
import app.database.Schema;
import com.google.firebase.FirebaseApp;

public class AppMain extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Schema.initialize();
        AppPreferences.init(this);
        AdHelper.loadProductType(this);

        // Any exception from initializeApp or the FirebaseMessaging calls is swallowed, so application
        // startup always continues.
        try {
            FirebaseApp.initializeApp(this);
            // Subscribes to two topics, one named after the package and one after
            // AdHelper.appName.
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
            FirebaseMessaging.getInstance().subscribeToTopic(AdHelper.appName);
        } catch (Exception ignored) {
        }
    }
}
