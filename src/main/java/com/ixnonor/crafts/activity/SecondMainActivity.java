/*
 * Replaces only the content step that MainActivity.onCreate calls, choosing between search and
 * home from the launching intent; theme, notifications and link handling are inherited unchanged.
 */
package com.ixnonor.crafts.activity;

import academy.learn.piano.R;

import com.ixnonor.crafts.fragment.SearchFragment;

/**
 * A second main screen; started with "searchFragment" set, it shows the search.
 */
public class SecondMainActivity extends MainActivity {
    @Override
    void showContent() {
        if (getIntent().getBooleanExtra("searchFragment", false)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_main, new SearchFragment()).commit();
        } else {
            super.showContent();
        }
    }
}
