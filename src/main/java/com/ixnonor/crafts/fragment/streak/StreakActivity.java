/*
 * Shows the streak screen: it inflates a layout that holds a container view and puts a new
 * StreakFragment into that container with one replace transaction.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import streak.StreakFragment;

public final class StreakActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(academy.learn.piano.R.layout.activity_streak);

        final FragmentManager fm = getSupportFragmentManager();

        StreakFragment fragment = new StreakFragment();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // After recreation the system restores the earlier fragment into this container, and
        // replace swaps it out rather than stacking a second copy.
        fragmentTransaction.replace(academy.learn.piano.R.id.fragment_container_streak, fragment);
        fragmentTransaction.commit();

    }
}
