/*
 * Runs the app's main screen: a navigation drawer, a five-slot bottom tab bar, and a content frame
 * that holds one of five fragments at a time. Drawer buttons, drawer menu items, tab taps and the
 * CycleCommunicator callback all go through the show*Tab methods. Those methods keep
 * selectedIndex, currentFragment and the static currentTab in step, and currentTab then picks the
 * starting fragment the next time onCreate runs. A billing processor, created only when the
 * service is available, calls back into refreshLicense and rateApp, and these hide the upgrade
 * button once the product is owned. Pressing back closes the drawer or opens a rating and exit
 * dialog, which shows a native ad when the product type is free.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.navigation.NavigationView;

import app.cycle.ui.AdHelper;
import app.cycle.ui.AppNavigation;
import app.cycle.ui.CycleCalculator;
import app.cycle.ui.CycleCommunicator;
import app.cycle.ui.CycleHistoryFragment;
import app.cycle.ui.CycleInfoFragment;
import app.cycle.ui.CycleListFragment;
import app.cycle.ui.ReportMenuFragment;

public class MainActivityApp extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, CycleCommunicator, BillingProcessor.IBillingHandler {

    /**
     * Static, so its value lasts past this activity instance; onCreate only acts on 0 (home
     * fragment) and 1 (measurement fragment), and showMeasurementTab is the only switch method
     * that sets 1.
     */
    public static int currentTab = 0;
    // Index of the highlighted bottom tab; 4 is the home tab
    public int selectedIndex = 4;
    /**
     * Set true while the drawer slides or is open and false once it closes, by the listener added
     * in onCreate.
     */
    public boolean drawerOpen;
    public AppNavigation calendarFragment;
    /**
     * The fragment now in content_frame; the switch methods compare its type so they don't replace
     * a fragment with one of the same kind.
     */
    public Fragment currentFragment;
    public ReportMenuFragment measurementFragment;
    public CycleInfoFragment homeFragment;
    public CycleHistoryFragment historyFragment;
    public CycleListFragment detailsFragment;
    public Toolbar toolbar;
    public TextView titleText;
    public CycleCalculator prefsHelper;
    public Dialog feedbackDialog;
    public BillingProcessor licenseChecker;
    /**
     * Content of the exit dialog; it is inflated once and reused so a native ad loaded into it
     * earlier is still there when the dialog opens.
     */
    public View rateView;

    /**
     * Indexed by tab slot: 0 calendar, 1 measurement, 2 history, 3 details, 4 home, matching the
     * lin0 to lin4 ids handled in onClick.
     */
    public LinearLayout[] tabLayouts = new LinearLayout[5];
    public ImageView[] tabIcons = new ImageView[5];
    public TextView[] tabLabels = new TextView[5];

    public LinearLayout historyButton, measurementButton, detailsButton, upgradeButton, storeButton, shareButton, helpButton, settingsButton;
    /**
     * Kept so the previous ad can be destroyed when a new one arrives.
     */
    public UnifiedNativeAd nativeAd;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a back press with the drawer closed brings up the
        // exit dialog.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        historyButton = findViewById(R.id.lay_history);
        detailsButton = findViewById(R.id.lay_details);
        measurementButton = findViewById(R.id.lay_measure);
        helpButton = findViewById(R.id.lay_help);
        shareButton = findViewById(R.id.lay_share);
        storeButton = findViewById(R.id.lay_rate);
        upgradeButton = findViewById(R.id.lay_upgrade);


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.shareApp(MainActivityApp.this);
            }
        });


        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.openStorePage(MainActivityApp.this);
            }
        });

        // licenseChecker is null when the billing service is unavailable, but the button is then
        // hidden in onCreate; any exception from purchase is swallowed, so a failed click does
        // nothing visible.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    licenseChecker.purchase(MainActivityApp.this, "com.welrero.period.ovulation");
                } catch (Exception e) {
                }
            }
        });
        // Inflated early, before the dialog exists, so the ad request can fill its layAdContainer
        // in the background.
        rateView = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
        if (AdHelper.productType == AdHelper.ProductType.free) {
            loadNativeAd(this, rateView);
        }


        settingsButton = findViewById(R.id.lay_settings);
        titleText = findViewById(R.id.text_title);
        // Must run before any show*Tab call, because those index into tabIcons.
        initTabs();


        // The toolbar is assigned before the tab-switch call below, since every show*Tab method
        // sets its title.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setTitle("History");
                AdHelper.logFirebaseEvent(MainActivityApp.this, "History");
                showHistoryTab();
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailsTab();
                toolbar.setTitle("Period Details");
                AdHelper.logFirebaseEvent(MainActivityApp.this, "Period detail");
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        measurementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setTitle("Measurement");
                AdHelper.logFirebaseEvent(MainActivityApp.this, "Measurement");
                showMeasurementTab();
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreferenceActivity();
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHelpActivity();
            }
        });

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any slide movement counts as open, even a partial drag that ends with the drawer
                // closed again, until onDrawerClosed runs.
                drawerOpen = true;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        prefsHelper = new CycleCalculator(this);
        prefsHelper.markBackedUp();

        // Each fragment is created once per activity and reused by every later tab switch.
        calendarFragment = new AppNavigation();
        measurementFragment = new ReportMenuFragment();
        homeFragment = new CycleInfoFragment();
        historyFragment = new CycleHistoryFragment();
        detailsFragment = new CycleListFragment();


        // Example: with currentTab 1, the measurement fragment is committed first and
        // showMeasurementTab then finds selectedIndex 4, swaps the home icon to ic_home, sets
        // selectedIndex to 1 and skips a second replace because currentFragment is already a
        // ReportMenuFragment.
        if (currentTab == 0) {
            currentFragment = homeFragment;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, homeFragment);
            ft.commit();
        } else if (currentTab == 1) {
            currentFragment = measurementFragment;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, measurementFragment);
            ft.commit();
            showMeasurementTab();
        }

        // Without the billing service licenseChecker stays null, which is why refreshLicense
        // checks it for null.
        if (BillingProcessor.isIabServiceAvailable(this)) {
            licenseChecker = new BillingProcessor(this,
                    "YOUR_LICENSE_KEY",
                    this);
            licenseChecker.initialize();
        } else {
            upgradeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is closed before dispatching, so each item leaves it shut; unknown ids fall
        // through and still return true.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        switch (item.getItemId()) {
            case R.id.nav_menu_quit:
                finish();
                return true;
            case R.id.nav_help:
                startHelpActivity();
                return true;
            case R.id.nav_menu_home:
                // The home menu item opens the history tab, and the today item opens the details
                // tab.
                showHistoryTab();
                return true;
            case R.id.nav_menu_today:
                showDetailsTab();
                return true;
            case R.id.nav_settings:
                startPreferenceActivity();
                return true;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.lin4:
                // Title, logging and currentTab are set before the early return, so tapping home
                // while it is already selected still updates them.
                toolbar.setTitle("Periods Tracker");
                AdHelper.logFirebaseEvent(this, "Periods Tracker");
                currentTab = 0;
                // Example: from calendar (0), icon 0 gets the 232,114,166 tint on
                // white_oval_shape, then selectedIndex becomes 4 and only the home image is
                // swapped; the home slot is shown as selected by its image, not by tint and
                // background.
                if (selectedIndex == 4) {
                    return;
                }
                tabIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
                tabIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);

                selectedIndex = 4;
                tabIcons[selectedIndex].setImageResource(R.drawable.ic_white_home);

                if (currentFragment == null || !(currentFragment instanceof CycleInfoFragment)) {
                    currentFragment = homeFragment;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, currentFragment);
                    ft.commit();
                }
                break;

            case R.id.lin0:
                showCalendarTab();

                break;

            case R.id.lin1:
                showMeasurementTab();

                break;

            case R.id.lin3:
                showDetailsTab();

                break;

            case R.id.lin2:
                showHistoryTab();

                break;
        }
    }

    /**
     * Forward to the calendar fragment, and do nothing if it has not been created yet.
     */
    public void handleCalendarButton(View view) {
        if (calendarFragment != null) {
            calendarFragment.handleCalendarButton(view);
        }
    }

    public void goCurrent(View view) {
        if (calendarFragment != null) {
            calendarFragment.goCurrent(view);
        }
    }

    public void goNext(View view) {
        if (calendarFragment != null) {
            calendarFragment.goNext(view);
        }
    }

    public void goPrev(View view) {
        if (calendarFragment != null) {
            calendarFragment.goPrev(view);
        }
    }

    public final void showExitDialog() {

        // Re-inflates only if rateView was never set, which keeps the ad already loaded into it.
        if (rateView == null) {
            rateView = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
        }
        // A dialog shown earlier leaves rateView attached to its window; removing it from that
        // parent lets setView attach it again, since Android refuses a view that already has a
        // parent.
        if (rateView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rateView.getParent();
            parent.removeAllViews();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(rateView);
        builder.setCancelable(true);
        feedbackDialog = builder.create();

        try {
            // The ad area is shown only for the free product type, and any exception from the
            // lookup is ignored so the dialog still opens.
            if (AdHelper.productType == AdHelper.ProductType.free) {
                rateView.findViewById(R.id.layAdContainer)
                        .setVisibility(View.VISIBLE);
            } else {
                rateView.findViewById(R.id.layAdContainer)
                        .setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        LinearLayout exitButton = rateView.findViewById(R.id.btn_dialog_exit);
        LinearLayout rateButton = rateView.findViewById(R.id.btn_dialog_rate);
        RatingBar ratingBar = rateView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of 3 or less shows a thank-you toast and closes the app.
                // Anything above 3, for example 3.5, dismisses the dialog and opens the store
                // page.
                if (rating <= 3) {
                    AdHelper.showToast(MainActivityApp.this, "Thank you for feedback", "s");
                    feedbackDialog.dismiss();
                    finish();
                } else {
                    feedbackDialog.dismiss();
                    AdHelper.openStorePage(MainActivityApp.this);
                }
            }
        });
        // This button only closes the dialog and keeps the app running, while the exit button
        // below also finishes the activity.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
                finish();
            }
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        if (feedbackDialog.getWindow() != null) {
            feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        feedbackDialog.show();

    }

    /**
     * Switches to the history tab (slot 2); title, logging and currentTab are set even when the
     * tab is already selected.
     */
    public void showHistoryTab() {
        toolbar.setTitle("Periods History");
        AdHelper.logFirebaseEvent(this, "Period History");
        currentTab = 0;
        if (selectedIndex == 2) {
            return;
        }

        // Coming from home, only the home image changes back to ic_home, because the home slot
        // never receives the tint and circle background.
        if (selectedIndex == 4) {
            tabIcons[selectedIndex].setImageResource(R.drawable.ic_home);

            selectedIndex = 2;
            if (currentFragment == null || !(currentFragment instanceof CycleHistoryFragment)) {
                currentFragment = historyFragment;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, currentFragment);
                ft.commit();
            }
            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);
        } else {

            // Example: from details (3), icon 3 gets the unselected tint and oval background,
            // selectedIndex becomes 2, icon 2 turns white on circle_shape, and the history
            // fragment replaces content_frame.
            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);


            selectedIndex = 2;
            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);
            if (currentFragment == null || !(currentFragment instanceof CycleHistoryFragment)) {
                currentFragment = historyFragment;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, currentFragment);
                ft.commit();
            }
        }
    }

    /**
     * Same switch pattern as showHistoryTab, for slot 3 and the CycleListFragment.
     */
    public void showDetailsTab() {
        toolbar.setTitle("Period Details");
        AdHelper.logFirebaseEvent(this, "Period Details");
        currentTab = 0;
        if (selectedIndex == 3) {
            return;
        }

        if (selectedIndex == 4) {
            tabIcons[selectedIndex].setImageResource(R.drawable.ic_home);

            selectedIndex = 3;
            // The type check means that if a details fragment is already in place, only the icons
            // change.
            if (currentFragment == null || !(currentFragment instanceof CycleListFragment)) {

                currentFragment = detailsFragment;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, currentFragment);
                ft.commit();
            }
            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);
        } else {

            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);

            selectedIndex = 3;
            if (currentFragment == null || !(currentFragment instanceof CycleListFragment)) {

                currentFragment = detailsFragment;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, currentFragment);
                ft.commit();
            }
            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);
        }
    }

    /**
     * Switches to slot 0 and the calendar fragment; also reached through openCalendar.
     */
    public void showCalendarTab() {
        toolbar.setTitle("Calendar");
        AdHelper.logFirebaseEvent(this, "Calendar");
        currentTab = 0;
        if (selectedIndex == 0) {
            return;
        }

        if (selectedIndex == 4) {
            tabIcons[selectedIndex].setImageResource(R.drawable.ic_home);

            selectedIndex = 0;
            if (currentFragment == null || !(currentFragment instanceof AppNavigation)) {
                currentFragment = calendarFragment;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, currentFragment);
                ft.commit();
            }

            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);
        } else {

            // The old slot's highlight is cleared before selectedIndex moves, because after the
            // assignment the old index is lost.
            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);
            selectedIndex = 0;
            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);


            if (currentFragment == null || !(currentFragment instanceof AppNavigation)) {
                currentFragment = calendarFragment;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, currentFragment);
                ft.commit();
            }
        }
    }

    /**
     * The only switch method that sets currentTab to 1, so a later onCreate reopens on the
     * measurement fragment.
     */
    public void showMeasurementTab() {
        toolbar.setTitle("Measurement");
        AdHelper.logFirebaseEvent(this, "Measurement");
        currentTab = 1;
        if (selectedIndex == 1) {
            return;
        }

        if (selectedIndex == 4) {
            tabIcons[selectedIndex].setImageResource(R.drawable.ic_home);

            selectedIndex = 1;
            if (currentFragment == null || !(currentFragment instanceof ReportMenuFragment)) {
                currentFragment = measurementFragment;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, currentFragment);
                ft.commit();
            }

            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);

        } else {

            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);

            selectedIndex = 1;
            tabIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
            tabIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);

            if (currentFragment == null || !(currentFragment instanceof ReportMenuFragment)) {
                currentFragment = measurementFragment;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, currentFragment);
                ft.commit();
            }
        }
    }

    /**
     * Looks up ids by name (lin0..lin4, img_0..img_4, txt0..txt4); the layout must contain all
     * fifteen, because a missing one resolves to a null view and the setTextColor or
     * setOnClickListener call then throws.
     */
    public final void initTabs() {
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i] = findViewById(getResources().getIdentifier("lin" + i, "id",
                    getPackageName()));
            tabIcons[i] = findViewById(getResources().getIdentifier("img_" + i, "id",
                    getPackageName()));
            tabLabels[i] = findViewById(getResources().getIdentifier("txt" + i, "id",
                    getPackageName()));

            tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.white));

            // All five slots share this activity as click listener, and onClick tells them apart
            // by view id.
            tabLayouts[i].setOnClickListener(this);
        }
    }

    public final void startPreferenceActivity() {

        Intent intent = new Intent(this, SettingsActivity.class);
        // Request code 2 makes onActivityResult run backupData when the settings screen returns.
        startActivityForResult(intent, 2);
    }

    public final void startHelpActivity() {
        startActivityForResult(new Intent(this, HelpActivity.class), 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Context context = getApplicationContext();

        // Only the first result is checked; request code 1 refreshes the rate status and code 2
        // runs the storage backup path.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 1:
                        updateRateStatus(context);
                        break;
                    case 2:
                        onStoragePermissionGranted(context);
                }
            }
        }
    }

    /**
     * Picks the rated or not-rated title string according to prefsHelper.isRated().
     */
    public final void updateRateStatus(Context newContext) {
        String title;

        if (prefsHelper.isRated()) {
            title = getResources().getString(R.string.pref_rate_title_y);
        } else {
            title = getResources().getString(R.string.pref_rate_title_n);
        }
    }

    public final void onStoragePermissionGranted(Context context) {
        String msg;
        // A backup runs only when prefsHelper reports one is needed; it is marked done first, and
        // the success or already-done text is chosen to match.
        if (prefsHelper.needsBackup()) {
            prefsHelper.markBackedUp();
            backupData();
            msg = getResources().getString(R.string.pref_backup_success);
        } else {
            msg = getResources().getString(R.string.pref_backup_already);
        }

    }

    public final void backupData() {
        // Preferences are reloaded before the Android BackupManager is told the data changed, so a
        // scheduled backup reads current values.
        prefsHelper.reload();
        BackupManager backupManager = new BackupManager(this);
        backupManager.dataChanged();
    }

    // Reloads owned purchases and unlocks the upgrade once the product is owned
    public final void refreshLicense() {
        if (licenseChecker != null) {
            // The owned-purchase list is reloaded before isPurchased is checked, so the check
            // reads the refreshed list.
            licenseChecker.loadOwnedPurchasesFromGoogle();
            if (licenseChecker.isPurchased("com.welrero.period.ovulation")) {
                rateApp();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                backupData();
                break;
            case 5:
                prefsHelper.reload();
                break;
        }
    }

    /**
     * Stores the package name through AdHelper.saveProductId and hides the upgrade button; reached
     * after a purchase or when refreshLicense finds the product owned.
     */
    public final void rateApp() {
        AdHelper.saveProductId(this, getPackageName());
        upgradeButton.setVisibility(View.GONE);
    }

    @Override
    public void openCalendar(String data) {
        showCalendarTab();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Runs for every purchased productId without checking which one it is.
        rateApp();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
        refreshLicense();
    }

    @Override
    public void onBillingInitialized() {
        refreshLicense();
    }

    /**
     * Requests one native ad with the unit id from string resources; videos start muted, and load
     * failures are ignored, so the container keeps its previous content.
     */
    public final void loadNativeAd(final Context context, final View adView) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;

                // This lookup uses the passed-in view, because the local adView declared on the
                // next line only comes into scope after its declaration.
                LinearLayout adContainer = adView
                        .findViewById(R.id.layAdContainer);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                        .inflate(R.layout.native_ad_layout, null);
                AdHelper.populateNativeAdView(unifiedNativeAd, adView);
                // Clearing the container first keeps exactly one ad view in it across repeated
                // loads.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }
}
