/*
 * Robolectric checks of the start screen: the ranking fragment is in place, Play stores the typed
 * name and opens PlayActivity, the player id stays the same across a second launch, and the sound
 * button toggles the shared flag. setUp makes AsyncTask work run inline and resets soundcheck,
 * which is static and would otherwise carry a 0 from one test into the next.
 */
package com.e.pressfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.e.pressfast.fragment.RankFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.soundcheck = 1;
    }

    @Test
    public void opensWithTheRankingAndPlayOpensThePlayScreenWithTheName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued fragment transaction and its follow-up work, so the fragment and its
        // rank_list_5 view exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_rank) instanceof RankFragment);
        assertNotNull(activity.findViewById(R.id.rank_list_5));

        ((EditText) activity.findViewById(R.id.main_name)).setText("Ann");
        activity.findViewById(R.id.main_play).performClick();

        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Ann", preferences.getString("name", null));
        String id = preferences.getString("id", null);
        assertNotNull(id);
        // A second launch reads the same preferences, so it must find the id and leave it as it
        // was.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("the id is made once", id, preferences.getString("id", null));
    }

    @Test
    public void theSoundControlFlipsSoundcheck() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_sound).performClick();
        assertEquals(0, MainActivity.soundcheck);
        activity.findViewById(R.id.main_sound).performClick();
        assertEquals(1, MainActivity.soundcheck);
    }
}
