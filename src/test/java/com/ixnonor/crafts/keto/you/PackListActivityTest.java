/*
 * Opens PackListActivity with a PackModel (title, image URL, exercise names) in pack_extra and an
 * optional itemPremium string. It then checks the collapsing toolbar, the default or fetched
 * header image, the exercise rows, and the start button. A premium item with exercises resets
 * dateClicked and opens the onboarding upsell. With no premium flag or no exercises, nothing is
 * started.
 */
package com.ixnonor.crafts.keto.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import academy.learn.piano.R;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.LocalServer;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import packs.PackModel;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {

    /**
     * itemPremium is put only when it is given, so null tests the screen with the extra absent
     * rather than present and null.
     */
    private static PackListActivity open(PackModel pack, String itemPremium) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackListActivity.class).putExtra("pack_extra", pack);
        if (itemPremium != null) {
            intent.putExtra("itemPremium", itemPremium);
        }
        return Robolectric.buildActivity(PackListActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePackAndItsStartOpensPremiumForAPremiumItem() {
        PackListActivity screen = open(new PackModel("Scales", null, Arrays.asList("C major", "G major")), "true");
        assertEquals("Scales", ((CollapsingToolbarLayout) screen.findViewById(R.id.collapsing_toolbar)).getTitle());
        // A null image URL leaves the tile_default_diet resource in the header.
        assertEquals(R.drawable.tile_default_diet,
                shadowOf(((ImageView) screen.findViewById(R.id.collapsing_toolbar_bg)).getDrawable()).getCreatedFromResId());
        RecyclerView rows = screen.findViewById(R.id.exercisesRecyclerView);
        // Two exercise names give two row views. Row 1 is the second name, and each row is a
        // TextView.
        assertEquals(2, rows.getChildCount());
        assertEquals("G major", ((TextView) rows.getChildAt(1)).getText().toString());

        // Seeding 4 makes the 0 read after the click prove that the start button wrote the value.
        screen.prefs.edit().putInt("dateClicked", 4).apply();
        screen.findViewById(R.id.startButton).performClick();
        assertEquals(0, screen.prefs.getInt("dateClicked", -1));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fromCardView", started.getStringExtra("fromCardView"));
    }

    @Test
    public void noPremiumFlagOrNoExercisesOpenNothing() {
        PackListActivity free = open(new PackModel("Scales", null, Arrays.asList("C major")), null);
        free.findViewById(R.id.startButton).performClick();
        assertNull(shadowOf(free).getNextStartedActivity());
        // A premium flag with an empty exercise list also starts nothing.
        PackListActivity empty = open(new PackModel("Empty", null, Arrays.asList()), "true");
        empty.findViewById(R.id.startButton).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void packImageIsFetchedInPlaceOfTheDefaultTile() throws Exception {
        try (LocalServer server = new LocalServer(0, "/scales.png", LocalServer.png())) {
            PackListActivity screen = open(new PackModel("Scales", server.url("/scales.png"), Arrays.asList("C major")), "true");
            ImageView image = screen.findViewById(R.id.collapsing_toolbar_bg);
            // The header starts on the default tile. This waits until some other drawable replaces
            // it once the PNG has been fetched.
            LocalServer.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.tile_default_diet);
            // The width check ties the shown drawable to the served picture, not just to any
            // change of drawable.
            assertEquals(8, image.getDrawable().getIntrinsicWidth());
        }
    }
}
