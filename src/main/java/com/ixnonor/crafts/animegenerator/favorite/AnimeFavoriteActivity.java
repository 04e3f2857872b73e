package com.ixnonor.crafts.animegenerator.favorite;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The generator's favourites screen; the generator page only opens it.
 */
public class AnimeFavoriteActivity extends AppCompatActivity {
}
