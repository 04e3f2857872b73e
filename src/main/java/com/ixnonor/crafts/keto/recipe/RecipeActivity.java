/*
 * Shows the recipe screen by inflating its layout; it reads no intent extras and keeps no state of
 * its own.
 */
package com.ixnonor.crafts.keto.recipe;

import academy.learn.piano.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RecipeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recipe);
    }
}
