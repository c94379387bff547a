/*
 * Walks the bottom navigation and the screens reached from home, checking that the bar is hidden
 * on the map and the form and shown again on return. It also checks how the form guards leaving:
 * Util.isShowDialog is set while the form is open, a negative answer keeps the form, and a
 * positive one returns home and clears the flag.
 */
package com.example.tpasurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.view.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestBase {

    @Test
    public void bottomBarSwitchesHidesAndFormAsksBeforeLeaving() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "Nav User", "nav@example.com");
        MainActivity main = HomeTest.openMain();
        BottomNavigationView navView = main.findViewById(R.id.nav_view);

        // Each tab is selected in turn and reached before the next is tried. item is effectively
        // final per iteration, so the lambda can capture it.
        for (int item : new int[]{R.id.navigation_survey, R.id.navigation_profile, R.id.navigation_home}) {
            navView.setSelectedItemId(item);
            waitUntil(() -> HomeTest.currentDestination(main) == item);
        }

        main.findViewById(R.id.btnOSurveyMap).performClick();
        waitUntil(() -> HomeTest.currentDestination(main) == R.id.navigation_survey_map);
        // The map screen hides the bottom bar, and going back to home shows it again.
        assertEquals(View.GONE, navView.getVisibility());
        main.onBackPressed();
        waitUntil(() -> HomeTest.currentDestination(main) == R.id.navigation_home);
        assertEquals(View.VISIBLE, navView.getVisibility());

        main.findViewById(R.id.btnOngoingSurvey).performClick();
        waitUntil(() -> HomeTest.currentDestination(main) == R.id.navigation_add_new_survey);
        assertEquals(View.GONE, navView.getVisibility());
        // Util.isShowDialog is true while the form is open; it is checked against false again
        // after leaving.
        assertTrue(Util.isShowDialog);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's navigation arrow is an ImageButton child with no id, so children are
        // scanned and each ImageButton is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();   // the toolbar's back arrow
            }
        }
        // answer idles the looper after the click, so the destination can be read at once. It must
        // still be the form after a negative answer.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.id.navigation_add_new_survey, HomeTest.currentDestination(main));

        main.onBackPressed();
        // Back then the positive answer leaves the form. The flag and the bar are checked only
        // after home is reached.
        answer(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> HomeTest.currentDestination(main) == R.id.navigation_home);
        assertFalse(Util.isShowDialog);
        assertEquals(View.VISIBLE, navView.getVisibility());
    }
}
