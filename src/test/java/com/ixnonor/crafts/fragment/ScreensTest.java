/*
 * Checks that RecipeActivity and StreakActivity each come up under Robolectric with a layout in
 * place. setup() drives each one through create, start and resume, and then one view per screen is
 * checked.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import academy.learn.piano.R;

import android.view.ViewGroup;

import com.ixnonor.crafts.fragment.streak.StreakActivity;
import com.ixnonor.crafts.keto.recipe.RecipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void recipeAndStreakShowTheirLayouts() {
        RecipeActivity recipe = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        // The platform content frame gets one child once a layout has been set, so a count of 1
        // shows that the recipe screen set its content view.
        assertEquals(1, ((ViewGroup) recipe.findViewById(android.R.id.content)).getChildCount());
        StreakActivity streak = Robolectric.buildActivity(StreakActivity.class).setup().get();
        assertNotNull(streak.findViewById(R.id.fragment_container_streak));
    }
}
