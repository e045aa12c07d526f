/*
 * Checks the ranking fragment inside MainActivity against data written straight into the database.
 * It covers lists sorted best first and cut to 50 rows, the "Rank : n" line for the stored bests,
 * live updates from a finished run and from the reset notice, tab switching, and refresh. setUp
 * empties the three lists and the notice, so each test sees only the data it writes; add, open and
 * idle are the steps every test repeats.
 */
package com.e.pressfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.pressfast.model.RankUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {
    SharedPreferences preferences;
    /**
     * Static so that open can hand the last opened screen to a test that later destroys it.
     */
    static ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.soundcheck = 1;
        // The same default preferences MainActivity opens, so bests written here are what the
        // screen sees.
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        for (String path : new String[] {"list5", "list15", "list30", "reset"}) {
            ref(path).setValue(null);
        }
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    static void add(int type, String id, String name, int score) {
        // Writes list<type>/<id>: for example, add(15, "a", ...) goes to list15/a with an empty
        // photo, and the same id again replaces the entry.
        ref("list" + type).child(id).setValue(new RankUser("", name, score, type));
    }

    static MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        // idleFor moves the fake clock 100 ms and runs what falls due in that span, not only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The rank, name and score of a shown row. */
    static String row(MainActivity main, int listId, int position) {
        // getChildAt counts the rows laid out on screen, so only visible rows can be read; the
        // tests use rows 0 and 1.
        View row = ((RecyclerView) main.findViewById(listId)).getChildAt(position);
        return text(row.findViewById(R.id.rank_item_rank)) + " " + text(row.findViewById(R.id.rank_item_name))
                + " " + text(row.findViewById(R.id.rank_item_score));
    }

    @Test
    public void listsShowTheBestFirstAtMostFiftyRowsAndTheStoredBestsRank() {
        // Scores 1 to 60 under ids u1..u60; only the top 50, from 60 down to 11, may be shown.
        for (int i = 1; i <= 60; i++) {
            add(5, "u" + i, "p" + i, i);
        }
        add(15, "a", "Ann", 7);
        add(15, "b", "Bob", 9);
        add(30, "c", "Cy", 4);
        add(30, "d", "Di", 4);
        add(30, "e", "Ed", 9);
        preferences.edit().putInt("score5", 30).putInt("score15", 8).putInt("score30", 4).commit();

        MainActivity main = open();

        assertEquals(50, ((RecyclerView) main.findViewById(R.id.rank_list_5)).getAdapter().getItemCount());
        assertEquals("1 p60 60", row(main, R.id.rank_list_5, 0));
        assertEquals("2 p59 59", row(main, R.id.rank_list_5, 1));
        assertEquals("1 Bob 9", row(main, R.id.rank_list_15, 0));
        assertEquals("2 Ann 7", row(main, R.id.rank_list_15, 1));
        // Example: the scores 31 to 60 beat the stored best of 30, so it ranks 31.
        assertEquals("Rank : 31", text(main.findViewById(R.id.rank_current_rank5)));
        // No list15 entry holds the stored best of 8 (only 7 and 9 exist), so no place is shown.
        assertEquals("Rank : ?", text(main.findViewById(R.id.rank_current_rank15)));
        // One entry with 9 is above and two entries hold 4, so the best of 4 takes place 2, not 3.
        assertEquals("a tie takes the better place", "Rank : 2", text(main.findViewById(R.id.rank_current_rank30)));
    }

    @Test
    public void aBestScoreFromThePlayScreenAppearsWithoutARefresh() {
        add(15, "b", "Bob", 9);
        MainActivity main = open();

        // Borrows the other test's run15; its setUp is skipped, but this setUp already emptied
        // list15 and set soundcheck, while the MainActivity from open stays alive.
        new PlayActivityTest().run15(12);
        idle();

        // 12 beats the stored 9, so the new entry moves to the top with no refresh pressed.
        assertEquals("1 Ann 12", row(main, R.id.rank_list_15, 0));
        assertEquals("2 Bob 9", row(main, R.id.rank_list_15, 1));
        assertEquals("Rank : 1", text(main.findViewById(R.id.rank_current_rank15)));
    }

    @Test
    public void aTabShowsOnlyItsListAndRankAndStandsOut() {
        MainActivity main = open();
        int[] tabs = {R.id.type5, R.id.type15, R.id.type30};
        int[] lists = {R.id.rank_list_5, R.id.rank_list_15, R.id.rank_list_30};
        int[] ranks = {R.id.rank_current_rank5, R.id.rank_current_rank15, R.id.rank_current_rank30};
        int[] backgrounds = {R.drawable.corners5sec, R.drawable.corners15sec, R.drawable.corners30sec};
        // Chooses the 15 s tab and then the 30 s tab; the 5 s tab is only checked as one not
        // chosen.
        for (int chosen : new int[] {1, 2}) {
            main.findViewById(tabs[chosen]).performClick();
            for (int i = 0; i < 3; i++) {
                int visibility = i == chosen ? View.VISIBLE : View.INVISIBLE;
                assertEquals(visibility, main.findViewById(lists[i]).getVisibility());
                assertEquals(visibility, main.findViewById(ranks[i]).getVisibility());
                TextView tab = main.findViewById(tabs[i]);
                if (i == chosen) {
                    assertEquals(Color.WHITE, tab.getCurrentTextColor());
                    // Compares colors, since getDrawable returns a new drawable object on each
                    // call.
                    assertEquals(((GradientDrawable) main.getDrawable(backgrounds[i])).getColor(),
                            ((GradientDrawable) tab.getBackground()).getColor());
                } else {
                    assertEquals(Color.BLACK, tab.getCurrentTextColor());
                    assertEquals(main.getColor(R.color.transColor), ((ColorDrawable) tab.getBackground()).getColor());
                }
            }
        }
    }

    @Test
    public void refreshLoadsTheListsAgainAndTheNoticeFollowsTheDatabase() {
        ref("reset").setValue("Reset on Monday");
        add(5, "a", "Ann", 3);
        MainActivity main = open();
        assertEquals("Reset on Monday", text(main.findViewById(R.id.reset_msg)));

        // Changed while the screen is open, so the notice must follow without a refresh.
        ref("reset").setValue("Reset on Friday");
        idle();
        assertEquals("Reset on Friday", text(main.findViewById(R.id.reset_msg)));

        RecyclerView.Adapter<?> before = ((RecyclerView) main.findViewById(R.id.rank_list_5)).getAdapter();
        main.findViewById(R.id.rank_refresh).performClick();
        idle();
        assertNotSame(before, ((RecyclerView) main.findViewById(R.id.rank_list_5)).getAdapter());
        assertEquals("1 Ann 3", row(main, R.id.rank_list_5, 0));

        // after the refresh each change reaches the notice and the rank once, and none comes
        // once the screen is gone
        int[] shown = {0};
        // afterTextChanged runs once per setText on either view, so the count equals the updates
        // shown.
        TextWatcher count = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown[0]++;
            }
        };
        ((TextView) main.findViewById(R.id.reset_msg)).addTextChangedListener(count);
        ((TextView) main.findViewById(R.id.rank_current_rank5)).addTextChangedListener(count);
        ref("reset").setValue("Reset on Sunday");
        add(5, "b", "Bob", 4);
        idle();
        // 2 means one notice update plus one rank update; listeners left over from before the
        // refresh would raise it.
        assertEquals(2, shown[0]);
        // Once the screen is destroyed, later database changes must reach neither view, so the
        // count stays at 2.
        controller.pause().stop().destroy();
        ref("reset").setValue("Reset on Monday");
        add(5, "c", "Cy", 5);
        idle();
        assertEquals(2, shown[0]);
    }
}
