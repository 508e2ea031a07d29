/*
 * Standalone activity that shows only the five-slot tab bar with no fragments: initMenu binds the
 * slots by name, and onClick moves the highlight between them. The highlight follows the main
 * screen's scheme. A selected tab 0 to 3 gets a white tint on circle_shape, and the tab it leaves
 * gets the 232,114,166 tint on white_oval_shape. The home slot 4 is marked only by swapping
 * between ic_white_home and ic_home. selectedIndex is the only state, and the slot it names is the
 * one cleared on the next tap.
 */
package com.welrero.period.ovulation.calendar.periods.prediction;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class MenuFrag extends AppCompatActivity implements View.OnClickListener {
    /**
     * Indexed by slot 0 to 4 and filled by initMenu; slot 4 is home.
     */
    public LinearLayout[] menuLayouts = new LinearLayout[5];
    public ImageView[] menuIcons = new ImageView[5];
    public TextView[] menuLabels = new TextView[5];

    // Index of the highlighted tab; 4 is the home tab
    public int selectedIndex = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_2);
        // Must run right after setContentView, since it looks up views in that layout.
        initMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin4:
                // Tapping the slot already selected returns early, so no styling is applied twice.
                if (selectedIndex == 4) {
                    return;
                }
                // Example: from slot 1, icon 1 gets the unselected tint and oval, then
                // selectedIndex becomes 4 and only the home image changes; the home icon's tint
                // and background stay as they were.
                menuIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
                menuIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);

                selectedIndex = 4;
                menuIcons[selectedIndex].setImageResource(R.drawable.ic_white_home);

                break;

            case R.id.lin0:
                if (selectedIndex == 0) {
                    return;
                }
                // Leaving home needs only an image swap, because home never received the selected
                // tint or circle background.
                if (selectedIndex == 4) {
                    menuIcons[selectedIndex].setImageResource(R.drawable.ic_home);

                    selectedIndex = 0;
                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);
                } else {

                    // The old slot is cleared before selectedIndex is reassigned, because
                    // afterwards its index is no longer known.
                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);
                    selectedIndex = 0;
                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);
                }
                break;

            case R.id.lin1:
                if (selectedIndex == 1) {
                    return;
                }
                if (selectedIndex == 4) {
                    menuIcons[selectedIndex].setImageResource(R.drawable.ic_home);

                    selectedIndex = 1;
                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);

                } else {

                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);

                    selectedIndex = 1;
                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);

                }
                break;

            case R.id.lin2:
                if (selectedIndex == 2) {
                    return;
                }
                if (selectedIndex == 4) {
                    menuIcons[selectedIndex].setImageResource(R.drawable.ic_home);

                    selectedIndex = 2;
                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);

                } else {

                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);

                    selectedIndex = 2;
                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);

                }
                break;

            case R.id.lin3:
                if (selectedIndex == 3) {
                    return;
                }
                if (selectedIndex == 4) {
                    menuIcons[selectedIndex].setImageResource(R.drawable.ic_home);

                    selectedIndex = 3;
                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);

                } else {

                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 232, 114, 166));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.white_oval_shape);

                    selectedIndex = 3;
                    menuIcons[selectedIndex].setColorFilter(Color.argb(255, 255, 255, 255));
                    menuIcons[selectedIndex].setBackgroundResource(R.drawable.circle_shape);

                }
                break;
        }
    }

    /**
     * Binds lin, img_ and txt views by name for slots 0 to 4; the layout needs all fifteen ids,
     * because a missing one gives a null view and the first call on it throws.
     */
    public final void initMenu() {
        for (int i = 0; i < menuLayouts.length; i++) {
            menuLayouts[i] = findViewById(getResources().getIdentifier("lin" + i, "id",
                    getPackageName()));
            menuIcons[i] = findViewById(getResources().getIdentifier("img_" + i, "id",
                    getPackageName()));
            menuLabels[i] = findViewById(getResources().getIdentifier("txt" + i, "id",
                    getPackageName()));

            menuLabels[i].setTextColor(ContextCompat.getColor(this, R.color.white));

            menuLayouts[i].setOnClickListener(this);
        }
    }
}
