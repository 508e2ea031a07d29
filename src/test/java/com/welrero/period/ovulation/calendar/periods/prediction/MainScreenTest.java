/*
 * Robolectric tests of the main screen shell, covering the launch through MainActivity, the five
 * bottom tabs and the drawer entries. They also cover the Back dialog with its rating flow, the
 * share, rate and help intents, and the purchase state that hides ads. Each test launches through
 * the launcher activity and then checks the fragment in content_frame, the toolbar title, tab icon
 * drawables by resource id, and the intents the Robolectric shadow recorded. An intent that needs
 * another app only resolves after handle registers a handler for it.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.cycle.ui.AdHelper;
import app.cycle.ui.AppNavigation;
import app.cycle.ui.CycleHistoryFragment;
import app.cycle.ui.CycleInfoFragment;
import app.cycle.ui.CycleListFragment;
import app.cycle.ui.ReportMenuFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * This is the app's store page, which the share text, the rate entry and a five-star rating
     * all use.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id="
            + "com.welrero.period.ovulation.calendar.periods.prediction";

    /**
     * Static fields outlive a single test. Resetting the product type, the loaded native ad and
     * the tab keeps a purchase or ad from one test out of the next.
     */
    @Before
    public void resetStatics() {
        AdHelper.productType = AdHelper.ProductType.free;
        AdHelper.nativeAd = null;
        MainActivityApp.currentTab = 0;
    }

    /** Starts the app as a phone does: the launcher activity, then the screen it opens. */
    private MainActivityApp start() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher must hand off to MainActivityApp and finish itself. Its intent is reused so
        // the main screen receives what the launcher passed.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivityApp.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        MainActivityApp app = Robolectric.buildActivity(MainActivityApp.class, next).setup().get();
        // Lets the fragment transaction posted at startup complete.
        ShadowLooper.idleMainLooper();
        return app;
    }

    private static Fragment shown(MainActivityApp app) {
        return app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static int drawableId(android.graphics.drawable.Drawable d) {
        // Robolectric records which resource a drawable was created from, so icons can be compared
        // by id.
        return shadowOf(d).getCreatedFromResId();
    }

    private static void click(MainActivityApp app, int id) {
        app.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets something on the device open the intent, as a store app or a browser would. */
    private static void handle(Intent intent) {
        // Without a registered ResolveInfo, the shadow package manager finds no activity for the
        // intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(intent, Collections.singletonList(info));
    }

    @Test
    public void appStartOpensHomeTab() {
        MainActivityApp app = start();

        assertTrue(shown(app) instanceof CycleInfoFragment);
        // Index 4, the last of tabIcons, is the home tab, and its white icon marks it as selected.
        assertEquals(4, app.selectedIndex);
        assertEquals(R.drawable.ic_white_home, drawableId(app.tabIcons[4].getDrawable()));
        assertEquals(View.VISIBLE, app.findViewById(R.id.cycle_info_cycleday).getVisibility());
        assertEquals(AdHelper.ProductType.free, AdHelper.productType);
    }

    @Test
    public void tabsDrawerAndMenuShowTheirScreens() {
        MainActivityApp app = start();
        // The three arrays line up by index, giving each tab's view, fragment class and toolbar
        // title.
        int[] tabs = {R.id.lin0, R.id.lin1, R.id.lin2, R.id.lin3, R.id.lin4};
        Class<?>[] screens = {AppNavigation.class, ReportMenuFragment.class,
                CycleHistoryFragment.class, CycleListFragment.class, CycleInfoFragment.class};
        String[] titles = {"Calendar", "Measurement", "Periods History", "Period Details",
                "Periods Tracker"};
        for (int i = 0; i < tabs.length; i++) {
            int previous = app.selectedIndex;
            click(app, tabs[i]);
            assertEquals(titles[i], app.toolbar.getTitle().toString());
            assertTrue(titles[i], screens[i].isInstance(shown(app)));
            assertEquals(i, app.selectedIndex);
            // The home tab at index 4 shows its selection by swapping its icon rather than by the
            // circle background, so it is left out here.
            if (i < 4) {
                assertEquals(R.drawable.circle_shape, drawableId(app.tabIcons[i].getBackground()));
            }
            // The tab left behind gets the plain oval background back; home is skipped because it
            // takes no background.
            if (previous != 4) {
                assertEquals(R.drawable.white_oval_shape,
                        drawableId(app.tabIcons[previous].getBackground()));
            }
        }
        // The loop ends on home, so the white home icon is shown again.
        assertEquals(R.drawable.ic_white_home, drawableId(app.tabIcons[4].getDrawable()));

        click(app, R.id.lay_history);
        assertTrue(shown(app) instanceof CycleHistoryFragment);
        assertEquals("Periods History", app.toolbar.getTitle().toString());
        // Opening a screen from a drawer row deselects home, and its icon turns back to ic_home.
        assertEquals(R.drawable.ic_home, drawableId(app.tabIcons[4].getDrawable()));
        click(app, R.id.lay_details);
        assertTrue(shown(app) instanceof CycleListFragment);
        click(app, R.id.lay_measure);
        assertTrue(shown(app) instanceof ReportMenuFragment);
        assertEquals("Measurement", app.toolbar.getTitle().toString());

        NavigationView nav = app.findViewById(R.id.nav_view);
        // Drawer menu items are sent to the listener directly; nav_menu_home is expected to show
        // history and nav_menu_today the period list.
        app.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_menu_home));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(app) instanceof CycleHistoryFragment);
        app.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_menu_today));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(app) instanceof CycleListFragment);

        // Settings, from the drawer and the menu; coming back from it requests a backup.
        shadowOf(app).clearNextStartedActivities();
        click(app, R.id.lay_settings);
        app.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        BackupManager backup = new BackupManager(app);
        assertFalse(shadowOf(backup).isDataChanged());
        // The backup flag is set only once the settings result arrives; before that it is still
        // clear.
        shadowOf(app).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        assertTrue(shadowOf(backup).isDataChanged());

        app.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_help));
        assertEquals(HelpActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.isFinishing());
        // The quit item finishes the activity right away.
        app.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_menu_quit));
        assertTrue(app.isFinishing());
    }

    @Test
    public void backShowsExitDialogAndRatingDecides() {
        MainActivityApp app = start();
        // This is registered first so the five-star rating below has an activity that can open the
        // store page.
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)));

        // With the drawer open, Back only closes it.
        DrawerLayout drawer = app.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        app.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // The host draws no frames, so the closing slide is finished by hand.
        drawer.closeDrawer(GravityCompat.START, false);

        app.onBackPressed();
        // A second Back, now with the drawer closed, opens the exit dialog built from rateView.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Free product: the ad container shows, empty while no ad has loaded.
        View ads = app.rateView.findViewById(R.id.layAdContainer);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(0, ((android.view.ViewGroup) ads).getChildCount());

        // The rate button only dismisses the dialog, and the app keeps running.
        app.rateView.findViewById(R.id.btn_dialog_rate).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(app.isFinishing());

        app.onBackPressed();
        ((RatingBar) app.rateView.findViewById(R.id.ratingBar)).setRating(5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Uri.parse(STORE_LINK), shadowOf(app).getNextStartedActivity().getData());
        assertFalse(app.isFinishing());

        app.onBackPressed();
        ((RatingBar) app.rateView.findViewById(R.id.ratingBar)).setRating(3);
        assertEquals("Thank you for feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(app.isFinishing());

        // A fresh activity is needed because the first one is finishing; this time the exit button
        // ends the app without a rating.
        MainActivityApp other = start();
        other.onBackPressed();
        other.rateView.findViewById(R.id.btn_dialog_exit).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareRateAndHelpSendTheirIntents() {
        MainActivityApp app = start();

        // Nothing on the device can open them: nothing is started and nothing breaks.
        click(app, R.id.lay_share);
        click(app, R.id.lay_rate);
        // Both controls were tried, so a null next intent means neither of them started anything.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The share handler is registered for a text/plain ACTION_SEND, which is what the share
        // intent has to match.
        handle(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)));
        click(app, R.id.lay_share);
        // Share is wrapped in a chooser, and the send intent inside EXTRA_INTENT carries the store
        // page as its text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        click(app, R.id.lay_rate);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE_LINK), rate.getData());

        click(app, R.id.lay_help);
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The help intent is built into its activity to check the text that screen shows.
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.help_text)).getText().toString()
                .startsWith("How to use the app"));
    }

    @Test
    public void upgradeHiddenWithoutBillingAndPurchaseRemembered() {
        MainActivityApp app = start();
        // Without billing on the host, the upgrade button stays hidden and no license checker is
        // created.
        assertEquals(View.GONE, app.upgradeButton.getVisibility());
        assertNull(app.licenseChecker);
        assertEquals(AdHelper.ProductType.free, AdHelper.productType);

        // The purchase callback, given null as its second argument, switches the product type to
        // paid.
        app.onProductPurchased("com.welrero.period.ovulation", null);
        assertEquals(AdHelper.ProductType.paid, AdHelper.productType);
        assertEquals(View.GONE, app.upgradeButton.getVisibility());

        // A restart: the process forgets the static state and the application starts again.
        AdHelper.productType = AdHelper.ProductType.free;
        ((AppMain) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(AdHelper.ProductType.paid, AdHelper.productType);

        MainActivityApp again = start();
        again.onBackPressed();
        // With the paid product, the exit dialog hides the ad container that the free product
        // shows.
        assertEquals(View.GONE, again.rateView.findViewById(R.id.layAdContainer).getVisibility());
    }

    @Test
    public void privacyPolicyAndMenuFragOpen() {
        // The policy screen is checked for a phrase from its text.
        privacy_policy policy = Robolectric.buildActivity(privacy_policy.class).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.policy_text)).getText().toString()
                .contains("only on your device"));

        MenuFrag menu = Robolectric.buildActivity(MenuFrag.class).setup().get();
        // MenuFrag keeps its own tab icons and selected index, and the same icon rules as the main
        // screen are expected of it.
        ImageView[] icons = menu.menuIcons;
        assertEquals(R.drawable.ic_white_home, drawableId(icons[4].getDrawable()));
        menu.findViewById(R.id.lin2).performClick();
        assertEquals(2, menu.selectedIndex);
        assertEquals(R.drawable.ic_home, drawableId(icons[4].getDrawable()));
        assertEquals(R.drawable.circle_shape, drawableId(icons[2].getBackground()));
        menu.findViewById(R.id.lin0).performClick();
        // Selecting another tab resets the old one's background to the plain oval.
        assertEquals(R.drawable.white_oval_shape, drawableId(icons[2].getBackground()));
        assertEquals(R.drawable.circle_shape, drawableId(icons[0].getBackground()));
        menu.findViewById(R.id.lin4).performClick();
        assertEquals(4, menu.selectedIndex);
        assertEquals(R.drawable.ic_white_home, drawableId(icons[4].getDrawable()));
        assertEquals(R.drawable.white_oval_shape, drawableId(icons[0].getBackground()));
    }
}
