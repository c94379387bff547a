/*
 * Tests the list of survey responses not yet completed. Rows follow submission order, completing
 * one removes it and raises the home tab's valid count, and a refused token during completion ends
 * in a single logout message.
 */
package com.example.tpasurvey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.view.MainActivity;
import com.example.tpasurvey.view.authentication.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyListTest extends AppTestBase {

    /** Opens the survey list from the bottom bar and waits for its rows. */
    static RecyclerView openList(MainActivity main, int rows) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_survey);
        // The list screen is built after the tab switch returns, so the view must exist before it
        // is read.
        waitUntil(() -> main.findViewById(R.id.rvList) != null);
        RecyclerView list = main.findViewById(R.id.rvList);
        // The test also waits for a laid-out child because callers read rows through getChildAt(0)
        // straight after.
        waitUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void listsIncompleteResponsesAndCompletesOne() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "List User", "list@example.com");
        submitResponse(RuntimeEnvironment.getApplication(), "P-1", 23.8, 90.3);
        submitResponse(RuntimeEnvironment.getApplication(), "P-2", 23.9, 90.2);
        MainActivity main = HomeTest.openMain();

        RecyclerView list = openList(main, 2);

        ViewGroup qa = list.getChildAt(0).findViewById(R.id.qaLayout);
        // The first row's layout holds nine question and answer children. Its first answer carries
        // P-1, the point submitted first, so the oldest response is listed on top.
        assertEquals(9, qa.getChildCount());
        assertEquals("প্রশ্নঃ পয়েন্ট আইডি", ((TextView) qa.getChildAt(0).findViewById(R.id.tvQuestion)).getText().toString());
        assertEquals("উত্তরঃ P-1", ((TextView) qa.getChildAt(0).findViewById(R.id.tvAns)).getText().toString());

        list.getChildAt(0).findViewById(R.id.btnComplete).performClick();
        // Completing the first row shrinks the list to one row, and the row that remains is P-2.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        ViewGroup left = list.getChildAt(0).findViewById(R.id.qaLayout);
        assertEquals("উত্তরঃ P-2", ((TextView) left.getChildAt(0).findViewById(R.id.tvAns)).getText().toString());

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        // After one completion, the home tab's valid count shows 1.
        waitUntil(() -> "1".equals(((TextView) main.findViewById(R.id.tvValidSurvey)).getText().toString()));

        // The list is opened again so its add button is on screen. Pressing that button must move
        // navigation to the new-survey destination.
        openList(main, 1);
        main.findViewById(R.id.btnAddSurvey).performClick();
        waitUntil(() -> HomeTest.currentDestination(main) == R.id.navigation_add_new_survey);
    }

    @Test
    public void sessionEndAfterSeveralCompletesLogsOutOnce() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "Many User", "many@example.com");
        for (String point : new String[]{"P-1", "P-2", "P-3"}) {
            submitResponse(RuntimeEnvironment.getApplication(), point, 23.8, 90.3);
        }
        MainActivity main = HomeTest.openMain();
        RecyclerView list = openList(main, 3);
        for (int left = 2; left > 0; left--) {
            list.getChildAt(0).findViewById(R.id.btnComplete).performClick();
            // The loop counter changes on each pass, so the lambda gets a final copy, which waits
            // for two rows and then for one.
            int rows = left;
            waitUntil(() -> list.getAdapter().getItemCount() == rows);
        }
        // Clearing earlier toasts means the count below covers only what the last, refused
        // completion produced.
        ShadowToast.reset();

        // A token that no login issued makes the next completion call come back refused.
        SharedPrefUtil.setSetting(main, "token", "Bearer no-such-token");
        list.getChildAt(0).findViewById(R.id.btnComplete).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Exactly one toast, so the refused call raises the expiry message a single time.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Session expired. Please login again", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
