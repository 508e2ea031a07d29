/*
 * Only class and intent names are known at run time, so both activities are loaded through
 * Class.forName with an unchecked cast, which is why the warning is suppressed. The second
 * activity must be an AppCompatActivity with a support action bar, or the cast or the title call
 * fails.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: Robolectric launches the manifest's launcher activity, follows the
 * intent it starts and prints what that screen shows. Not one of the tests: run it with
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        // The launcher is expected to start the next screen during setup. If it starts none, next
        // is null and the following line throws.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(next.getComponent().getClassName()), next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + screen.getSupportActionBar().getTitle());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first. A shown TextView with text is printed and not descended
     * into, and a hidden or empty one is skipped. A group is searched child by child in layout
     * order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
