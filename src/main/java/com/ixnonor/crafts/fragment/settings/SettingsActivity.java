/*
 * Hosts the settings screen: it inflates activity_settings and puts a new SettingsFragment into
 * fragment_container_settings.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import academy.learn.piano.R;

public class SettingsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SettingsFragment settingsFragment = new SettingsFragment();
        // replace rather than add, so a recreated activity ends up holding exactly one settings
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_settings, settingsFragment).commit();
    }
}
