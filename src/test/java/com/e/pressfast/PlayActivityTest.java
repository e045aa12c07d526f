/*
 * Plays whole runs of PlayActivity under Robolectric, on a paused main looper with a fake clock.
 * open enters through MainActivity's Play button under a fixed name, start picks a length and
 * steps through the countdown, press sends down-up pairs, tick moves time on, and entry reads the
 * stored 15-second ranking entry back. Each helper expects the dialog the previous one left on
 * screen, so they must run in that order.
 */
package com.e.pressfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.e.pressfast.model.RankUser;
import com.e.pressfast.ui.CountdownDialog;
import com.e.pressfast.ui.FinalScoreDialog;
import com.e.pressfast.ui.LoadingDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Set by open; entry reads the player id from it, so entry works only after open.
     */
    SharedPreferences preferences;
    ActivityController<PlayActivity> controller;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.soundcheck = 1;
        // Empties list15 so that entry and the best-score checks see only what this test's runs
        // wrote.
        FirebaseDatabase.getInstance().getReference("list15").setValue(null);
    }

    /** Opens the play screen from MainActivity's Play button, as the player named Ann. */
    PlayActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        preferences = PreferenceManager.getDefaultSharedPreferences(main);
        ((EditText) main.findViewById(R.id.main_name)).setText("Ann");
        main.findViewById(R.id.main_play).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        // Runs posted work so the mode dialog is already showing when open returns, as start
        // expects.
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on, then lets the main thread run its ticks (idle would never return). */
    static void tick(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // Twenty single tasks run the ticks that the jump made due; a fixed count bounds the loop
        // even though the clock keeps posting its next tick.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Picks the length in the mode dialog and steps through the countdown up to the start. */
    static void start(PlayActivity play, int selectId) {
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        ShadowDialog.getLatestDialog().findViewById(selectId).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountdownDialog);
        TextView countdown = ShadowDialog.getLatestDialog().findViewById(R.id.countdown);
        assertEquals("3", countdown.getText().toString());
        for (String step : new String[] {"2", "1", "Press!"}) {
            // Each idleFor moves the clock one second and runs what came due, so the text steps to
            // 2, then 1, then Press!.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(step, countdown.getText().toString());
        }
        // The last step closes the dialog and starts the clock: run up to its first tick.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        TextView clock = play.findViewById(R.id.txtViewTime);
        // Capped at 50 so that a clock that never starts fails the asserts below instead of
        // hanging.
        for (int i = 0; i < 50 && clock.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static void press(PlayActivity play, int times) {
        for (int i = 0; i < times; i++) {
            // Each press is a down and then an up at 0,0; the tests expect points to count on the
            // up.
            play.playbutton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            play.playbutton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    /** A whole 15 s run with the given presses, up to the final dialog. */
    PlayActivity run15(int presses) {
        PlayActivity play = open();
        start(play, R.id.select15);
        // The first tick waits for the frame that the closing dialog asks for.
        String clock = ((TextView) play.findViewById(R.id.txtViewTime)).getText().toString();
        // Read as minutes, seconds and hundredths, it accepts the full 00:15:00 or up to half a
        // second gone, e.g. 00:14:62, since the first tick can land late.
        assertTrue(clock, clock.matches("00:15:00|00:14:[5-9]\\d"));
        press(play, presses);
        // Jumps the whole 15 s at once, so the first tick run afterwards finds the time up and
        // ends the run.
        tick(15000);
        idle();
        return play;
    }

    /**
     * Returns the snapshot delivered while idling for list15/<player id>, or null if none came; an
     * array holds it because the listener is an inner class.
     */
    DataSnapshot entry() {
        DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference("list15").child(preferences.getString("id", ""))
                .addValueEventListener(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) {
                        read[0] = snapshot;
                    }

                    public void onCancelled(DatabaseError error) {
                    }
                });
        idle();
        return read[0];
    }

    @Test
    public void aFifteenSecondRunShowsAndStoresItsScore() {
        PlayActivity play = run15(21);

        // at 20 points the fireworks and the fanfare ran, and their count started again
        assertTrue(shadowOf(play.soundPool_play).wasResourcePlayed(R.raw.decision9));
        // Example: the 20th press fires and resets the count to 0, and the 21st makes it 1.
        assertEquals(1, play.animscore);
        assertEquals("21", ((TextView) play.findViewById(R.id.PlayScore)).getText().toString());
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last instanceof FinalScoreDialog);
        assertEquals("21", ((TextView) last.findViewById(R.id.finalscore)).getText().toString());
        assertEquals(21, preferences.getInt("score15", 0));
        RankUser user = entry().getValue(RankUser.class);
        assertEquals("Ann", user.getName());
        assertEquals(21, user.getScore());
        assertEquals(15, user.getType());

        // a press held past the end is let go: the run stays over
        play.playbutton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals("21", ((TextView) play.findViewById(R.id.PlayScore)).getText().toString());

        last.findViewById(R.id.finalscorebtn).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void aWorseRunChangesNeitherTheBestNorTheRanking() {
        run15(21);
        // The second run uses the same preferences and id, and 3 < 21, so both the stored best and
        // the entry must stay at 21.
        run15(3);
        assertEquals(21, preferences.getInt("score15", 0));
        assertEquals(21, entry().getValue(RankUser.class).getScore());
    }

    @Test
    public void eachReleaseAddsTwoInTheLastSeconds() {
        PlayActivity play = open();
        start(play, R.id.select15);
        // At 13 s in, 2 s remain; fever reads 3 there, and one press then counts 2 instead of 1.
        tick(13000);
        assertEquals(3, play.fever);
        press(play, 1);
        assertEquals("2", ((TextView) play.findViewById(R.id.PlayScore)).getText().toString());
    }

    @Test
    public void closingTheModeDialogOrTheBackArrowClosesTheScreen() {
        PlayActivity play = open();
        // Cancelling the mode dialog, as Back or an outside touch does, must finish the screen.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(play.isFinishing());

        play = open();
        start(play, R.id.select5);
        play.findViewById(R.id.play_back).performClick();
        assertTrue(play.isFinishing());
        assertEquals(R.anim.slide_from_right, shadowOf(play).getPendingTransitionEnterAnimationResourceId());

        // destroyed during the countdown, the screen starts no clock
        play = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.select5).performClick();
        idle();
        controller.pause().stop().destroy();
        // Ten seconds of ticks cover the countdown and a whole 5 s run, yet the clock text must
        // stay empty.
        for (int i = 0; i < 10; i++) {
            tick(1000);
        }
        assertEquals("", ((TextView) play.findViewById(R.id.txtViewTime)).getText().toString());
    }

    @Test
    public void soundsPlayOnlyWhileSoundcheckIsOne() {
        PlayActivity play = open();
        assertTrue(shadowOf(play.soundPool_play).wasResourcePlayed(R.raw.play_start_bgm));

        // soundcheck is static and read by the play screen, so setting it before open silences the
        // whole next run.
        MainActivity.soundcheck = 0;
        play = open();
        start(play, R.id.select5);
        // 25 presses cross 20, so the fanfare would have been due with sound on.
        press(play, 25);
        tick(5000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FinalScoreDialog);
        for (int sound : new int[] {R.raw.play_start_bgm, R.raw.decision2, R.raw.decision1, R.raw.show_bgm, R.raw.decision9, R.raw.play_end_bgm}) {
            assertFalse(shadowOf(play.soundPool_play).wasResourcePlayed(sound));
        }
    }
}
