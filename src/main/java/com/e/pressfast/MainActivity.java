/*
 * Sets up the start screen: the first launch stores a random UUID under "id" in the default shared
 * preferences, and later launches keep it. The name field starts from the stored "name", and the
 * sound button flips the static soundcheck that the rest of the app reads. The ranking fragment is
 * added only when there is no saved state, because after a re-creation the fragment manager
 * restores the one already added.
 */
package com.e.pressfast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.e.pressfast.fragment.RankFragment;

import java.util.UUID;

/**
 * The main screen: the player's name, the Play button, the sound switch and the ranking.
 */
public class MainActivity extends AppCompatActivity {

    /** 1 while sounds are on; every sound of the app plays only at 1. */
    public static int soundcheck = 1;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The ranking entries are keyed by this id, so it is made once and kept.
        if (!sharedPreferences.contains("id")) {
            sharedPreferences.edit().putString("id", UUID.randomUUID().toString()).commit();
        }

        EditText name = findViewById(R.id.main_name);
        name.setText(sharedPreferences.getString("name", ""));

        findViewById(R.id.main_play).setOnClickListener(view -> {
            // commit writes before returning, so the typed name is stored before the play screen
            // starts.
            sharedPreferences.edit().putString("name", name.getText().toString()).commit();
            startActivity(new Intent(MainActivity.this, PlayActivity.class));
        });

        Button sound = findViewById(R.id.main_sound);
        sound.setText(soundcheck == 1 ? R.string.sound_on : R.string.sound_off);
        sound.setOnClickListener(view -> {
            // 1 - soundcheck maps 1 to 0 and 0 to 1.
            soundcheck = 1 - soundcheck;
            sound.setText(soundcheck == 1 ? R.string.sound_on : R.string.sound_off);
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_rank, new RankFragment()).commit();
        }
    }
}
