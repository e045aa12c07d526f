/*
 * Runs one timed button-mashing round: a selection dialog sets the round length, a four-step
 * countdown starts the clock, and each release of the play button scores points and drives the
 * animations. getEllapse is called on every tick of the self-reposting mTimer handler; it computes
 * the remaining time into mtime, raises the fever stage, and calls finsh_button once time runs
 * out. The touch listener reads the same mtime and fever state to score presses and to catch the
 * end between ticks. finsh_button saves a new personal best locally and to the matching Firebase
 * list, then shows the final score dialog.
 */
package com.e.pressfast;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.e.pressfast.model.RankUser;
import com.e.pressfast.ui.CountdownDialog;
import com.e.pressfast.ui.FinalScoreDialog;
import com.e.pressfast.ui.LoadingDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class PlayActivity extends AppCompatActivity {

    static final int IDLE = 0;

    /**
     * waitLimit, waitCounter and throttle bound every sound retry loop: up to waitLimit retries,
     * each after a throttle-millisecond sleep on the UI thread. waitCounter is shared by all the
     * loops and never reset, so once the budget is spent, a failed play is tried only once.
     */
    int waitLimit = 1000;
    int waitCounter = 0;
    int throttle = 10;
    int check = 0;
    /**
     * Points earned this round; shown live, and compared against the stored best in finsh_button.
     */
    int score = 0;
    time mtime = new time();
    /**
     * Round length in seconds (5, 15 or 30), set by the selection dialog; it stays 0 until a
     * choice is made, and countdown treats 0 as a request to leave.
     */
    int type = 0;
    /**
     * Milliseconds left in the round, recomputed on each tick; it can go slightly negative on the
     * final tick.
     */
    long ell = 0;

    /**
     * Fever stage from 0 to 3, raised by getEllapse as time runs down and never lowered within a
     * round. Stage 3 doubles the points per press.
     */
    int fever = 0;

    /**
     * Points since the last firework burst; reset to 0 each time it reaches 20.
     */
    int animscore = 0;
    /**
     * Count of scored releases; its parity picks which of the two dance frame sets is shown.
     */
    int dancescore = 0;
    /**
     * Count of presses made at fever stage 3; taken modulo 3 to cycle the fever image frames.
     */
    int feverscore = 0;


    /**
     * elapsedRealtime captured when the countdown ends; remaining time is measured from it.
     */
    long mBaseTime;
    TextView mEllapse;
    ImageButton mBtnStart;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    LottieAnimationView animationView,animationView2,animationView3,
    animationView4,animationView5,fanfare;
    Button[] dialog_buttons;
    ConstraintLayout playlayout;

    // Firebase instance variables
    private FirebaseDatabase mFirebaseDatase;
    /**
     * Leaderboard nodes, one per round length, written to by finsh_button.
     */
    private DatabaseReference mUser5,mUser15,mUser30;

    ImageButton playbutton;

    /**
     * Created and loaded in init and released in onDestroy. play returns stream ID 0 when it
     * fails, for example when the sample is still loading, which is what the retry loops test for.
     */
    SoundPool soundPool_play;

    int sound_start, sound_end,sound_count1,sound_count2,sound_count3,sound_show;

    SharedPreferences sharedPreferences;

    TextView playscore,playscoretext;

    ImageView dancingman,dancingman1,dancingman2,feverimage;

    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView back;

    // The countdown's steps, kept so that onDestroy can cancel the ones still pending.
    Handler mHandler, handler1, handler2, handler3;



    /**
     * Timer loop: each message redraws the time and posts the next one right away, so the display
     * updates as often as the main looper allows. The loop stops when getEllapse swaps in a plain
     * Handler.
     */
    Handler mTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // getEllapse may end the round here, replacing mTimer before the next line reads the
            // field.
            mEllapse.setText(getEllapse());

            // Reads the field, not this instance. After the round ends, this lands on the plain
            // replacement Handler, which ignores it, and the loop stops.
            mTimer.sendEmptyMessage(0);

        }

    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is sized without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);

        mFirebaseDatase = FirebaseDatabase.getInstance();
        mUser5 = mFirebaseDatase.getReference("list5");
        mUser15 = mFirebaseDatase.getReference("list15");
        mUser30 = mFirebaseDatase.getReference("list30");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Loaded at start so it has the whole round to finish loading before the final score
        // button tries to show it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // init must run first: it binds playbutton and the other views that init2's listeners use,
        // and it opens the selection dialog.
        init();
        init2();
    }

    public void init(){
        animationView = findViewById(R.id.playlottie);
        animationView.setAnimation("fireworks2.json");
        animationView2 = findViewById(R.id.playlottie2);
        animationView2.setAnimation("fireworks2.json");
        animationView3 = findViewById(R.id.playlottie3);
        animationView3.setAnimation("dancing-monkey.json");
        animationView3.loop(true);
        animationView3.playAnimation();
        animationView4 = findViewById(R.id.playlottie4);
        animationView4.setAnimation("dancing-man.json");
        animationView4.loop(true);
        animationView4.playAnimation();
        animationView5 = findViewById(R.id.shinelottie);
        animationView5.setAnimation("shine.json");
        animationView5.loop(true);
        animationView5.playAnimation();
        fanfare = findViewById(R.id.fanfarelottie);
        fanfare.setAnimation("fanfare.json");
        mEllapse = findViewById(R.id.txtViewTime);
        playbutton = findViewById(R.id.play_button);
        playscore = findViewById(R.id.PlayScore);
        playscoretext = findViewById(R.id.PlayScoreText);
        playlayout = findViewById(R.id.playlayout);
        dancingman = findViewById(R.id.dancingman);
        dancingman1 = findViewById(R.id.dancingman1);
        dancingman2 = findViewById(R.id.dancingman2);
        feverimage = findViewById(R.id.feverimage);
        back = findViewById(R.id.play_back);

        // Up to 5 simultaneous streams. sound_show gets priority 1 and the other samples get 5.
        soundPool_play = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        sound_start = soundPool_play.load(this, R.raw.play_start_bgm,5);
        sound_end = soundPool_play.load(this, R.raw.play_end_bgm,5);
        sound_count1 = soundPool_play.load(this, R.raw.decision1,5);
        sound_count2 = soundPool_play.load(this, R.raw.decision2,5);
        sound_count3 = soundPool_play.load(this, R.raw.decision9,5);
        sound_show = soundPool_play.load(this, R.raw.show_bgm,1);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Loading is asynchronous, so play can fail right after load. The loop retries every
        // throttle milliseconds until it succeeds or the shared budget runs out.
        if(MainActivity.soundcheck == 1){
            // retry until the sound is loaded, bounded by waitLimit
            while(soundPool_play.play(sound_start, 1, 1, 0, 0, 1f)==0){
                if(waitCounter < waitLimit)
                {
                    waitCounter++;
                }
                else
                {
                    break;
                }
                SystemClock.sleep(throttle);
            }
        }
        // Opens the length selection. The round only proceeds from that dialog's dismissal.
        showHowTo();

    }

    private void init2() {

        // Leaves the round at any time. onDestroy then stops the timer and any pending countdown
        // steps.
        findViewById(R.id.play_back).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        });
        // Presses swap the button image on ACTION_DOWN. Points and effects are counted on
        // ACTION_UP, so each full press scores once.
        playbutton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // mtime is updated only by getEllapse. It is all zero both before the
                        // first tick and after the end, so this reuses the last tick's values to
                        // end the round as soon as a press follows expiry.
                        if (mtime.msecound <= 0 && mtime.secound <= 0) {
                           playbutton.setClickable(false);
                            mTimer.removeMessages(0);
                            // The replacement has no handleMessage, so a message still posted by
                            // the tick loop is ignored.
                            mTimer = new Handler();

                            finsh_button();
                        }
                        playbutton.setImageResource(R.drawable.button1);

                        break;
                    case MotionEvent.ACTION_UP:

                        // The end makes the button unclickable, so a press held past it is let go
                        // without a point or a second end.
                        if (!playbutton.isClickable()) {
                            break;
                        }

                        dancingman.setVisibility(View.VISIBLE);

                        if (mtime.msecound <= 0 && mtime.secound <= 0) {
                            playbutton.setClickable(false);
                            mTimer.removeMessages(0);
                            mTimer = new Handler();

                            finsh_button();
                        }

                        // The old value is tested before the increment. The first release (0)
                        // shows dance1/4/6, the second (1) shows dance2/3/5, and so on
                        // alternately.
                        if(dancescore++ % 2 == 1)
                        {
                            dancingman.setImageResource(R.drawable.dance2);
                            dancingman1.setImageResource(R.drawable.dance3);
                            dancingman2.setImageResource(R.drawable.dance5);
                        }
                        else
                        {
                            dancingman.setImageResource(R.drawable.dance1);
                            dancingman1.setImageResource(R.drawable.dance4);
                            dancingman2.setImageResource(R.drawable.dance6);
                        }

                        if(MainActivity.soundcheck == 1){
                            while(soundPool_play.play(sound_show, 1, 1, 0, 0, 1f)==0){
                                if(waitCounter < waitLimit)
                                {
                                    waitCounter++;
                                }
                                else
                                {
                                    break;
                                }
                                SystemClock.sleep(throttle);
                            }
                        }

                        // Each fever stage adds more visible dancers and animations. Only stage 3
                        // gives 2 points per release; the lower stages give 1.
                        if (fever == 0) {
                            score += 1;
                            animscore += 1;
                        } else if (fever == 1) {
                            score += 1;
                            animscore += 1;
                            dancingman1.setVisibility(View.VISIBLE);
                            dancingman2.setVisibility(View.VISIBLE);

                        } else if (fever == 2) {
                            score += 1;
                            animscore += 1;
                            dancingman1.setVisibility(View.VISIBLE);
                            dancingman2.setVisibility(View.VISIBLE);
                            animationView3.setVisibility(View.VISIBLE);
                            animationView4.setVisibility(View.VISIBLE);
                        } else if (fever == 3) {
                            score += 2;
                            animscore += 2;
                            dancingman1.setVisibility(View.VISIBLE);
                            dancingman2.setVisibility(View.VISIBLE);

                            animationView3.setVisibility(View.VISIBLE);
                            animationView4.setVisibility(View.VISIBLE);
                            animationView5.setVisibility(View.VISIBLE);

                            // Cycles through three frames: feverscore 0 shows fever1, 1 shows
                            // fever2, 2 shows fever3, 3 shows fever1 again.
                            if(feverscore % 3 == 0)
                            {
                                feverimage.setImageResource(R.drawable.fever1);
                            }
                            else if(feverscore % 3 == 1)
                            {
                                feverimage.setImageResource(R.drawable.fever2);
                            }
                            else if(feverscore % 3 == 2)
                            {
                                feverimage.setImageResource(R.drawable.fever3);
                            }
                            feverscore++;

                        }

                        // Uses >= rather than == because stage 3 adds 2. For example, 19 plus 2
                        // gives 21, which still fires the burst and then resets to 0.
                        if (animscore >= 20) {
                            animationView.playAnimation();
                            animationView2.playAnimation();
                            fanfare.playAnimation();

                            if(MainActivity.soundcheck == 1){
                                while(soundPool_play.play(sound_count3, 1, 1, 0, 0, 1f)==0){
                                    if(waitCounter < waitLimit)
                                    {
                                        waitCounter++;
                                    }
                                    else
                                    {
                                        break;
                                    }
                                    SystemClock.sleep(throttle);
                                }
                            }
                            animscore = 0;
                        }

                        // The background color follows the last digit of the score: a score of 11
                        // shows bcolor1 and a score of 20 shows bcolor10. At fever stage 3 the
                        // score moves in steps of 2, so every other color is skipped.
                        if (score % 10 == 1) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor1));
                        } else if (score % 10 == 2) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor2));
                        } else if (score % 10 == 3) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor3));
                        } else if (score % 10 == 4) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor4));
                        } else if (score % 10 == 5) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor5));
                        } else if (score % 10 == 6) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor6));
                        } else if (score % 10 == 7) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor7));
                        } else if (score % 10 == 8) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor8));
                        } else if (score % 10 == 9) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor9));
                        } else if (score % 10 == 0) {
                            playlayout.setBackgroundColor(getColor(R.color.bcolor10));
                        }
                        playscore.setText(String.valueOf(score));

                        playbutton.setImageResource(R.drawable.button);


                        break;

                }
                // Returning false leaves the event to the button's own touch handling as well.
                // While the button is clickable, that handling claims the press, which is how the
                // matching ACTION_UP reaches this listener.
                return false;
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }



    public void finsh_button() {

        SharedPreferences.Editor editor = sharedPreferences.edit();


        // Only the best for the chosen length is updated. A score that only ties the stored best
        // (including 0 against the default 0) writes nothing.
        if(type == 5)
        {
            if(sharedPreferences.getInt("score5",0) < score)
            {
                // The entry is keyed by the stored "id", so each user holds one node per list,
                // overwritten by each new best.
                mUser5.child(sharedPreferences.getString("id","")).setValue(new RankUser(sharedPreferences.getString("photo",""), sharedPreferences.getString("name",""),score,5));
                editor.putInt("score5",score);

                // commit writes synchronously, so the new best is on disk before the dialog
                // appears.
                editor.commit();
            }

        }
        else if(type == 15)
        {
            if(sharedPreferences.getInt("score15",0) < score)
            {
                mUser15.child(sharedPreferences.getString("id","")).setValue(new RankUser(sharedPreferences.getString("photo",""), sharedPreferences.getString("name",""),score,15));
                editor.putInt("score15",score);
                editor.commit();
            }

        }
        else if(type == 30)
        {
            if(sharedPreferences.getInt("score30",0) < score)
            {
                mUser30.child(sharedPreferences.getString("id","")).setValue(new RankUser(sharedPreferences.getString("photo",""), sharedPreferences.getString("name",""),score,30));
                editor.putInt("score30",score);
                editor.commit();
            }
        }


        // The dialog's window is resized after show, because setLayout on the window is applied to
        // a dialog that is already showing.
        FinalScoreDialog mDialog2 = new FinalScoreDialog(PlayActivity.this);

        mDialog2.show();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        Window window = mDialog2.getWindow();
        window.setLayout(size.x, size.y);

        TextView scoreboard = window.findViewById(R.id.finalscore);
        scoreboard.setText(String.valueOf(score));

        // Shows the interstitial only if it finished loading. Either way the activity closes with
        // the same slide transition as the back button.
        window.findViewById(R.id.finalscorebtn).setOnClickListener(view -> {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }

            finish();

            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        });

        if(MainActivity.soundcheck == 1){
            while(soundPool_play.play(sound_end, 1, 1, 0, 0, 1f)==0){
                if(waitCounter < waitLimit)
                {
                    waitCounter++;
                }
                else
                {
                    break;
                }
                SystemClock.sleep(throttle);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Stops the tick loop so getEllapse no longer runs against the destroyed views.
       mTimer.removeMessages(0);
       // Cancels a countdown still pending, so it starts no clock on the destroyed activity.
       if (mHandler != null) {
           // All four handlers are created together in countdown, so a non-null mHandler means the
           // other three exist as well.
           mHandler.removeCallbacksAndMessages(null);
           handler1.removeCallbacksAndMessages(null);
           handler2.removeCallbacksAndMessages(null);
           handler3.removeCallbacksAndMessages(null);
       }
       // After release, the sound retry loops can no longer run on this pool; the timer and
       // countdown handlers stopped above were their remaining callers after destruction.
       soundPool_play.release();



    }

    /**
     * Holds the remaining time split as getEllapse computes it, and is read by the touch
     * listener's end checks.
     */
    class time {
        int minute = 0;
        int secound = 0;
        /**
         * Hundredths of a second, from 0 to 99, not milliseconds.
         */
        int msecound = 0;

    }

    String getEllapse() {
        long now = SystemClock.elapsedRealtime();

        if (type == 5) {
            // Remaining time is the round length in milliseconds minus the time since mBaseTime.
            // For example, 1200 ms into a 5-second round leaves 3800.
            ell =  5000 - (now - mBaseTime);
        } else if (type == 15) {
            ell =  15000 - (now - mBaseTime);
        } else if (type == 30) {
            ell =  30000 - (now - mBaseTime);
        }

        // For 3800 ms this gives minute 0, secound 3 and msecound 80, the same fields the return
        // string formats as 00:03:80.
        mtime.minute = (int) ((ell / 1000) / 60 % 60);
        mtime.secound = (int) ((ell / 1000) % 60);
        mtime.msecound = (int) ((ell % 1000) / 10);


        // Integer arithmetic sets the thresholds. For type 5 the stages start below 3, 2 and 1
        // seconds; for 15, below 10, 7 and 3; for 30, below 21, 15 and 6. The checks run in order,
        // so the highest stage that applies wins.
        if(mtime.secound < (int)(type*3.5)/5)
        {
            fever = 1;
        }
        if(mtime.secound < (int)(type*2.5)/5)
        {
            fever = 2;
        }
        if(mtime.secound < type/5)
        {
            fever = 3;
        }

        // Both fields are zero or negative only once fewer than 10 ms remain. The round ends on
        // that tick.
        if (mtime.msecound <= 0 && mtime.secound <= 0) {
            playbutton.setClickable(false);
            mTimer.removeMessages(0);
            mTimer =  new Handler();

            finsh_button();
        }

        // Formats the same minute, second and hundredth values as the mtime fields, zero-padded to
        // two digits each.
        return String.format("%02d:%02d:%02d",(ell / 1000) / 60 % 60,(ell / 1000) % 60,(ell % 1000) / 10);
    }



    public void showHowTo() {

        LoadingDialog mDialog = new LoadingDialog(PlayActivity.this);
        mDialog.show();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        Window window = mDialog.getWindow();
        window.setLayout(size.x, size.y);

        // Each choice sets the round length and dismisses the dialog. The dismiss listener then
        // starts the countdown.
        window.findViewById(R.id.select5).setOnClickListener(view -> {
            type = 5;
            mDialog.dismiss();

        });
        window.findViewById(R.id.select15).setOnClickListener(view -> {
            type = 15;
            mDialog.dismiss();

        });
        window.findViewById(R.id.select30).setOnClickListener(view -> {
            type = 30;
            mDialog.dismiss();

        });

        // Runs on every dismissal. If the dialog closes without one of the three buttons, type is
        // still 0 and countdown ends the activity.
        mDialog.setOnDismissListener(dialogInterface -> {
            countdown();
        });

    }

    public void countdown() {

        // No length was chosen, so the activity plays a sound and closes instead of starting a
        // round.
        if(type == 0)
        {
            if(MainActivity.soundcheck == 1){
                while(soundPool_play.play(sound_show, 1, 1, 0, 0, 1f)==0){
                    if(waitCounter < waitLimit)
                    {
                        waitCounter++;
                    }
                    else
                    {
                        break;
                    }
                    SystemClock.sleep(throttle);
                }
            }
            finish();
        }
       else
        {

            // The button stays unclickable until the countdown finishes, so the touch listener
            // ignores releases made before the clock starts.
            playbutton.setClickable(false);
            CountdownDialog mDialog1 = new CountdownDialog(PlayActivity.this);

            mDialog1.show();

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);


            Window window = mDialog1.getWindow();
            window.setLayout(size.x, size.y);

            if(MainActivity.soundcheck == 1){
                while(soundPool_play.play(sound_count2, 1, 1, 0, 0, 1f)==0){
                    if(waitCounter < waitLimit)
                    {
                        waitCounter++;
                    }
                    else
                    {
                        break;
                    }
                    SystemClock.sleep(throttle);
                }
            }

            TextView countdown = window.findViewById(R.id.countdown);

            // Stored in fields so onDestroy can cancel the steps. Each step is posted from inside
            // the previous one, so the display changes from 3 to 2, 1 and "Press!" about one
            // second apart, with play starting a second after "Press!".
            mHandler = new Handler();

            handler1 = new Handler();
            handler2 = new Handler();
            handler3 = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown.setText("2");
                    if(MainActivity.soundcheck == 1){
                        while(soundPool_play.play(sound_count2, 1, 1, 0, 0, 1f)==0){
                            if(waitCounter < waitLimit)
                            {
                                waitCounter++;
                            }
                            else
                            {
                                break;
                            }
                            SystemClock.sleep(throttle);
                        }
                    }

                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            countdown.setText("1");
                            if(MainActivity.soundcheck == 1){
                                while(soundPool_play.play(sound_count2, 1, 1, 0, 0, 1f)==0){
                                    if(waitCounter < waitLimit)
                                    {
                                        waitCounter++;
                                    }
                                    else
                                    {
                                        break;
                                    }
                                    SystemClock.sleep(throttle);
                                }
                            }

                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    countdown.setText("Press!");
                                    if(MainActivity.soundcheck == 1){
                                        while(soundPool_play.play(sound_count1, 1, 1, 0, 0, 1f)==0){
                                            if(waitCounter < waitLimit)
                                            {
                                                waitCounter++;
                                            }
                                            else
                                            {
                                                break;
                                            }
                                            SystemClock.sleep(throttle);
                                        }
                                    }
                                    handler3.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog1.dismiss();

                                            // The clock base is taken only now, so the four
                                            // countdown seconds are not counted as play time.
                                            mBaseTime = SystemClock.elapsedRealtime();
                                            mTimer.sendEmptyMessage(0);
                                            // Made clickable only after the clock starts, so the
                                            // first counted release already falls inside the timed
                                            // round.
                                            playbutton.setClickable(true);
                                        }
                                    }, 1000);
                                }
                            }, 1000);
                        }
                    }, 1000);
                }
            }, 1000);


        }
    }
}
