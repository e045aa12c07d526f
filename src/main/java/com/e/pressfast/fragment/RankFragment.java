/*
 * Shows three score leaderboards, read from the Firebase nodes list5, list15 and list30, with tabs
 * that switch between them, plus a message read from the reset node. onCreateView inflates the
 * layout, then init binds the views, loads the click sound, builds the database references and
 * wires the tabs and the refresh button; setdata must come after init because it uses those
 * references. Each call to setdata first detaches the listeners it attached last time, then
 * attaches a new reset listener and starts three background tasks that each attach one live
 * listener to a list ordered by score. On every change, a list listener rebuilds its top 50 rows
 * and finds the player's rank from the score saved in the default preferences.
 */
package com.e.pressfast.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.e.pressfast.MainActivity;
import com.e.pressfast.R;
import com.e.pressfast.adapter.RankAdapter;
import com.e.pressfast.model.RankUser;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * The Firebase listeners and views held here belong to one view. The row lists are made once in
 * the constructor and reused each time the view is rebuilt.
 */
public class RankFragment extends Fragment {
    View view;
    TextView cur_rank15,cur_rank30,cur_rank5;
    RecyclerView recyclerView5;
    RecyclerView recyclerView15;
    RecyclerView recyclerView30;
    LottieAnimationView animationView,animationView2,animationView3;
    /**
     * Only the arrayList2_* lists reach the adapters; each listener clears and refills its list in
     * place before handing it to a new adapter.
     */
    ArrayList<RankUser> arrayList_5, arrayList_15, arrayList_30;
    ArrayList<RankUser> arrayList2_5, arrayList2_15, arrayList2_30;
    RankAdapter adapter5, adapter15, adapter30;
    private FirebaseDatabase mFirebaseDatase;
    private FirebaseAnalytics mFirebaseAnalytics;
    private DatabaseReference mUser5;
    private DatabaseReference mUser15;
    private DatabaseReference mUser30;
    private DatabaseReference mReset;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextView type15, type30, type5;
    TextView reset;
    ImageView refresh;
    private ProgressDialog dialog;
    /**
     * Static, so one pool is shared by every instance of this fragment. init replaces it each time
     * a view is created, and onDestroyView releases it.
     */
    public static SoundPool soundPool;
    int sound_show;
    /**
     * Bounds the retry loops in the tab click handlers: each failed play sleeps throttle ms, up to
     * waitLimit times. waitCounter is never reset, so the 1000 retries (about 10 s of sleeping on
     * the click thread) are one budget shared by all clicks for the life of this fragment.
     */
    int waitLimit = 1000;
    int waitCounter = 0;
    int throttle = 10;
    /**
     * The listeners that setdata attached last. They are removed before it attaches new ones and
     * when the view goes, so they never pile up.
     */
    ValueEventListener resetListener, listener5, listener15, listener30;
    /**
     * The lists are created here rather than in onCreateView, so the same list objects survive
     * when the view is destroyed and rebuilt.
     */
    public RankFragment() {
            arrayList_5=new ArrayList<>();
            arrayList2_5=new ArrayList<>();
            arrayList_15=new ArrayList<>();
            arrayList2_15=new ArrayList<>();
            arrayList_30=new ArrayList<>();
            arrayList2_30=new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.layout_rank,container,false);
        refresh = view.findViewById(R.id.rank_refresh);
        // The default preferences hold the player's saved scores under score5, score15 and
        // score30, which the list listeners read, and the key rank, which they write.
        pref = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        editor = pref.edit();
        // Order matters: init sets mReset, the lists' references, the recycler views and the
        // labels, all of which setdata and its listeners use.
        init();
        setdata();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners and the sounds go with the view; onCreateView makes new ones.
        removeListeners();
        // The released pool can no longer play sounds; the next onCreateView calls init, which
        // makes a new pool and loads the sound again.
        soundPool.release();
    }

    /**
     * Each field stays null until setdata or a task first attaches that listener, so the null
     * checks let this run safely on the first setdata call and in onDestroyView. Each list
     * listener is removed through the same orderByChild("score") query it was added with.
     */
    void removeListeners() {
        if (resetListener != null) mReset.removeEventListener(resetListener);
        if (listener5 != null) mUser5.orderByChild("score").removeEventListener(listener5);
        if (listener15 != null) mUser15.orderByChild("score").removeEventListener(listener15);
        if (listener30 != null) mUser30.orderByChild("score").removeEventListener(listener30);
    }

    public void init(){
        // The pool plays up to 5 streams at once. load works asynchronously and returns a sound id
        // right away; play returns 0 until loading ends, which is why the click handlers retry.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        sound_show = soundPool.load(getContext(), R.raw.decision50, 1);
        animationView =view.findViewById(R.id.ranklottie);
        // The animation is read from the app's assets and loops without end.
        animationView.setAnimation("hands.json");
        animationView.loop(true);
        animationView.playAnimation();
        animationView2 =view.findViewById(R.id.ranklottie2);
        animationView2.setAnimation("hands.json");
        animationView2.loop(true);
        animationView2.playAnimation();
        // One reference per leaderboard node plus the reset node; the listeners in setdata and the
        // tasks attach to these.
        mFirebaseDatase = FirebaseDatabase.getInstance();
        mUser5 =  mFirebaseDatase.getReference("list5");
        mUser15 = mFirebaseDatase.getReference("list15");
        mUser30 = mFirebaseDatase.getReference("list30");
        mReset = mFirebaseDatase.getReference("reset");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        recyclerView5 = view.findViewById(R.id.rank_list_5);
        // The row count of a list changes on each update, but setHasFixedSize only tells the
        // layout that the view's own size does not depend on its contents.
        recyclerView5.setHasFixedSize(true);
        recyclerView5.setLayoutManager(new LinearLayoutManager((getContext())));
        recyclerView15 = view.findViewById(R.id.rank_list_15);
        recyclerView15.setHasFixedSize(true);
        recyclerView15.setLayoutManager(new LinearLayoutManager((getContext())));
        recyclerView30 = view.findViewById(R.id.rank_list_30);
        recyclerView30.setHasFixedSize(true);
        recyclerView30.setLayoutManager(new LinearLayoutManager((getContext())));
        reset = view.findViewById(R.id.reset_msg);
        cur_rank5 = view.findViewById(R.id.rank_current_rank5);
        cur_rank15 = view.findViewById(R.id.rank_current_rank15);
        cur_rank30 = view.findViewById(R.id.rank_current_rank30);
        type5 = view.findViewById(R.id.type5);
        type15 = view.findViewById(R.id.type15);
        type30 = view.findViewById(R.id.type30);
        // Selects the 5 tab: plays the click sound if MainActivity.soundcheck is 1, shows only the
        // 5 list and its rank label, and gives only this tab the highlighted style.
        type5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.soundcheck == 1) {
                    // retry until the sound is loaded, up to waitLimit attempts
                    while (soundPool.play(sound_show, 1, 1, 0, 0, 1) == 0) {
                        if (waitCounter < waitLimit) {
                            waitCounter++;
                            SystemClock.sleep(throttle);
                        } else
                            break;
                    }
                }
                recyclerView5.setVisibility(View.VISIBLE);
                recyclerView15.setVisibility(View.INVISIBLE);
                recyclerView30.setVisibility(View.INVISIBLE);
                type5.setTextColor(Color.WHITE);
                type5.setBackground(getContext().getDrawable(R.drawable.corners5sec));
                type15.setTextColor(Color.BLACK);
                type15.setBackgroundColor(getContext().getColor(R.color.transColor));
                type30.setTextColor(Color.BLACK);
                type30.setBackgroundColor(getContext().getColor(R.color.transColor));

                cur_rank5.setVisibility(View.VISIBLE);
                cur_rank15.setVisibility(View.INVISIBLE);
                cur_rank30.setVisibility(View.INVISIBLE);
            }
        });
        // Same steps as the 5 tab, for the 15 list, its rank label and the corners15sec style.
        type15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.soundcheck == 1) {

                    while (soundPool.play(sound_show, 1, 1, 0, 0, 1) == 0) {
                        if (waitCounter < waitLimit) {
                            waitCounter++;
                            SystemClock.sleep(throttle);
                        } else
                            break;
                    }
                }
                recyclerView5.setVisibility(View.INVISIBLE);
                recyclerView15.setVisibility(View.VISIBLE);
                recyclerView30.setVisibility(View.INVISIBLE);
                type5.setTextColor(Color.BLACK);
                type5.setBackgroundColor(getContext().getColor(R.color.transColor));
                type15.setTextColor(Color.WHITE);
                type15.setBackground(getContext().getDrawable(R.drawable.corners15sec));
                type30.setTextColor(Color.BLACK);
                type30.setBackgroundColor(getContext().getColor(R.color.transColor));

                cur_rank5.setVisibility(View.INVISIBLE);
                cur_rank15.setVisibility(View.VISIBLE);
                cur_rank30.setVisibility(View.INVISIBLE);
            }
        });
        // Same steps as the 5 tab, for the 30 list, its rank label and the corners30sec style.
        type30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.soundcheck == 1) {
                    while (soundPool.play(sound_show, 1, 1, 0, 0, 1) == 0) {
                        if (waitCounter < waitLimit) {
                            waitCounter++;
                            SystemClock.sleep(throttle);
                        } else
                            break;
                    }
                }
                recyclerView5.setVisibility(View.INVISIBLE);
                recyclerView15.setVisibility(View.INVISIBLE);
                recyclerView30.setVisibility(View.VISIBLE);
                type5.setTextColor(Color.BLACK);
                type5.setBackgroundColor(getContext().getColor(R.color.transColor));
                type15.setTextColor(Color.BLACK);
                type15.setBackgroundColor(getContext().getColor(R.color.transColor));
                type30.setTextColor(Color.WHITE);
                type30.setBackground(getContext().getDrawable(R.drawable.corners30sec));

                cur_rank5.setVisibility(View.INVISIBLE);
                cur_rank15.setVisibility(View.INVISIBLE);
                cur_rank30.setVisibility(View.VISIBLE);
            }
        });
        dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        // Refresh runs setdata again; because setdata removes the previous listeners first, only
        // one listener per node stays attached.
        refresh.setOnClickListener(v->{
            setdata();

        });
    }
    /**
     * Makes the reset label and the three lists live: each attached listener fires once with the
     * current data and again on every later change.
     */
    public void setdata(){



        ArrayList<ArrayList<RankUser>> data = new ArrayList<>();

        // Without this step, each refresh would add another listener per node, and every change
        // would rebuild each list once per refresh.
        removeListeners();
        // This listener stays attached until the next setdata or the end of the view, and updates
        // the reset label whenever the value changes. getValue returns null when the node holds
        // no data, which leaves the label empty.
        mReset.addValueEventListener(resetListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String reset_msg = snapshot.getValue(String.class);
                reset.setText(reset_msg);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // The string argument is ignored by each task's constructor. The tasks only register
        // listeners, so doInBackground returns at once; the data itself arrives later through the
        // listeners.
        NetworkTask5 networkTask5 = new NetworkTask5("");
        networkTask5.execute();
        NetworkTask15 networkTask15 = new NetworkTask15("");
        networkTask15.execute();
        NetworkTask30 networkTask30 = new NetworkTask30("");
        networkTask30.execute();
    }

    class NetworkTask5 extends AsyncTask<Void, Void, String> {
        public NetworkTask5(String msg){
        }

        @Override
        protected String doInBackground(Void... params) {

            // Firebase delivers onDataChange on the main thread, which is why this callback can
            // touch views even though it is registered from doInBackground. The listener stays
            // attached, until removeListeners, and runs again on every change to list5, rebuilding
            // the shown list each time.
            ValueEventListener postListener5 = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A rank of 0 means the saved score was not found in the list, which shows as
                    // "Rank : ?".
                    int[] cur_rank = {0};
                    arrayList_5.clear();
                    arrayList2_5.clear();
                    // children arrive in ascending score order; reverse for descending ranking
                    ArrayList<RankUser> reversed_arrayList = new ArrayList<>();
                    // orderByChild("score") yields children in ascending score order, and
                    // inserting each one at index 0 reverses them. Example: scores 3, 7, 9 arrive
                    // in that order and end up as 9, 7, 3, so index 0 is the best score.
                    for(DataSnapshot s : snapshot.getChildren()){
                        RankUser rankUser = s.getValue(RankUser.class);
                        reversed_arrayList.add(0,rankUser);
                    }
                    // flag keeps only the first match, so tied scores give the best rank among
                    // equals. Example: for reversed scores 9, 7, 7, 3 and a saved score of 7, the
                    // match is at i = 1, giving rank 2.
                    boolean flag = true;
                    int cur_score = 0;
                    // With no saved score the default is 0, which matches any entry whose score is
                    // 0 and reports that entry's rank.
                    cur_score = pref.getInt("score5",0);
                    for(int i=0; i<reversed_arrayList.size();i++){
                        // Only the first 50 entries are shown, but the rank search covers the
                        // whole list, so a rank above 50 can still appear.
                        if(i<50) {
                            Log.d("logggg", Integer.toString(reversed_arrayList.get(i).getScore()));
                            arrayList2_5.add(reversed_arrayList.get(i));
                        }
                        if (reversed_arrayList.get(i).getScore() == cur_score&&flag) {
                            cur_rank[0] = i + 1;
                            flag = false;
                        }
                    }
                    if(cur_rank[0] == 0) cur_rank5.setText("Rank : ?");
                    else cur_rank5.setText("Rank : " + String.valueOf(cur_rank[0]));

                    // All three list listeners write the same rank key, so the stored value comes
                    // from whichever listener fired last.
                    editor.putInt("rank",cur_rank[0]);
                    editor.commit();
                    // A new adapter wraps the same arrayList2_5 object on each update, and
                    // setAdapter replaces the old one, so the list is redrawn in full.
                    adapter5 = new RankAdapter(getContext(),arrayList2_5);
                    recyclerView5.setAdapter(adapter5);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            // The listener is registered from the background thread, but Firebase still delivers
            // its callbacks on the main thread. Storing it in listener5 lets removeListeners
            // detach it later.
            mUser5.orderByChild("score").addValueEventListener(postListener5);
            listener5 = postListener5;
            return "";
        }
        @Override
        protected void onPostExecute(String result) {


            super.onPostExecute(result);
        }
    }
    class NetworkTask15 extends AsyncTask<Void, Void, String> {
        public NetworkTask15(String msg){

        }

        @Override
        protected String doInBackground(Void... params) {

            // Same as the 5 task, but for list15 and the saved key score15; its results go to
            // cur_rank15 and recyclerView15.
            ValueEventListener postListener15 = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    int[] cur_rank = {0};
                    arrayList_15.clear();
                    arrayList2_15.clear();
                    ArrayList<RankUser> reversed_arrayList = new ArrayList<>();
                    for(DataSnapshot s : snapshot.getChildren()){
                        RankUser rankUser = s.getValue(RankUser.class);
                        reversed_arrayList.add(0,rankUser);
                    }
                    boolean flag = true;
                    int cur_score = 0;
                    // Same tie and default rules as the 5 list: the first match in descending
                    // order wins, and the default score 0 can match a 0 entry.
                    cur_score = pref.getInt("score15",0);
                    for(int i=0; i<reversed_arrayList.size();i++){
                        if(i<50){
                            Log.d("logggg", Integer.toString(reversed_arrayList.get(i).getScore()));
                            arrayList2_15.add(reversed_arrayList.get(i));
                        }

                        if (reversed_arrayList.get(i).getScore() == cur_score&&flag) {
                            cur_rank[0] = i + 1;
                            flag = false;
                        }
                    }
                    if(cur_rank[0] == 0) cur_rank15.setText("Rank : ?");
                    else cur_rank15.setText("Rank : " + String.valueOf(cur_rank[0]));

                    editor.putInt("rank",cur_rank[0]);
                    editor.commit();
                    adapter15 = new RankAdapter(getContext(),arrayList2_15);
                    recyclerView15.setAdapter(adapter15);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            mUser15.orderByChild("score").addValueEventListener(postListener15);
            listener15 = postListener15;
            return "";
        }
        @Override
        protected void onPostExecute(String result) {


            super.onPostExecute(result);
        }
    }
    class NetworkTask30 extends AsyncTask<Void, Void, String> {
        public NetworkTask30(String msg){

        }

        @Override
        protected String doInBackground(Void... params) {

            // Same as the 5 task, but for list30 and the saved key score30, and without the debug
            // log of each shown score.
            ValueEventListener postListener30 = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    int[] cur_rank = {0};
                    arrayList_30.clear();
                    arrayList2_30.clear();
                    ArrayList<RankUser> reversed_arrayList = new ArrayList<>();
                    for(DataSnapshot s : snapshot.getChildren()){
                        RankUser rankUser = s.getValue(RankUser.class);
                        reversed_arrayList.add(0,rankUser);
                    }
                    boolean flag = true;
                    int cur_score = 0;
                    cur_score = pref.getInt("score30",0);
                    for(int i=0; i<reversed_arrayList.size();i++){
                        // Only the first 50 entries are shown; the rank search below still covers
                        // every entry.
                        if(i<50) arrayList2_30.add(reversed_arrayList.get(i));
                        if (reversed_arrayList.get(i).getScore() == cur_score&&flag) {
                            cur_rank[0] = i + 1;
                            flag = false;
                        }
                    }
                    if(cur_rank[0] == 0) cur_rank30.setText("Rank : ?");
                    else cur_rank30.setText("Rank : " + String.valueOf(cur_rank[0]));

                    editor.putInt("rank",cur_rank[0]);
                    editor.commit();
                    adapter30 = new RankAdapter(getContext(),arrayList2_30);
                    recyclerView30.setAdapter(adapter30);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            mUser30.orderByChild("score").addValueEventListener(postListener30);
            listener30 = postListener30;
            return "";
        }
        @Override
        protected void onPostExecute(String result) {


            super.onPostExecute(result);
        }
    }


    /**
     * Item decoration that puts a right inset of divWidth pixels after every item; the other sides
     * keep the offsets the base class sets.
     */
    public class RecyclerViewDecoration extends
            RecyclerView.ItemDecoration {
        private final int divWidth;
        public RecyclerViewDecoration(int divWidth) {
            this.divWidth = divWidth;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The base method sets every side of outRect to 0, so after this only the right offset
            // is nonzero.
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = divWidth;
        }
    }


}
