package com.ixnonor.crafts.fragment.favorite;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The favourites screen; settings only opens it.
 */
public class FavoriteActivity extends AppCompatActivity {
}
