/*
 * Shows the details of one pack passed in through the intent. Its title and fonts go in a
 * collapsing toolbar, its image goes in the header, and its exercises go in a vertical list. The
 * start button is hidden. Its click handler saves a preference, vibrates briefly, and opens the
 * onboarding activity when the pack has exercises and the premium extra is "true". Most steps sit
 * in their own try blocks, so a failure in one, such as a missing font or image, is printed and
 * the remaining setup still runs.
 */
package com.ixnonor.crafts.keto.you;

import academy.learn.piano.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import packs.PackModel;
import exercises.ExerciseAdapter;

public class PackListActivity extends AppCompatActivity {


    RecyclerView exercisesRecycler;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView backgroundImage;
    PackModel packModel;

    /**
     * Default that onCreate replaces with the "itemPremium" intent extra; the click handler
     * compares it with the literal string "true".
     */
    String itemPremium = "true";
    /**
     * Value stored under the "dateClicked" preference key on each start click.
     */
    int dateClicked = 0;
    SharedPreferences prefs;
    String pendingLabel = "";



    /**
     * Suppresses the newer-API lint warning; the vibration code checks the SDK version itself
     * before using the API 26 call.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);

        prefs = getSharedPreferences(
                getPackageName(), MODE_PRIVATE);

        // Cast of the serialized extra under "pack_extra"; every toolbar, image and list step
        // below reads from this object.
        packModel = (PackModel) getIntent().getSerializableExtra("pack_extra");
        // getStringExtra returns null when the extra is absent. In that case the equals call in
        // the click handler throws into its outer catch, and no activity is started.
        itemPremium = getIntent().getStringExtra("itemPremium");

        Button startButton = findViewById(R.id.startButton);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        backgroundImage = findViewById(R.id.collapsing_toolbar_bg);

        try{
            collapsingToolbar.setTitle(packModel.getTitle());
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));}
        catch (Exception e){e.printStackTrace();}



        try {
            // A null URL shows the default tile directly; otherwise Glide shows the same tile as a
            // placeholder until the remote image loads.
            if(packModel.getImageUrl()!=null) {
                Glide.with(this)
                        .load(packModel.getImageUrl())
                        .placeholder(R.drawable.tile_default_diet)
                        .into(backgroundImage);
            }
            else{
                backgroundImage.setImageResource(R.drawable.tile_default_diet);
            }
        }
        catch (Exception e ){e.printStackTrace();}

        startButton.setVisibility(View.GONE);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    prefs.edit().putInt("dateClicked", dateClicked).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // VibrationEffect exists only from API 26, so older devices use the plain 35
                    // ms vibrate(long) call instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The onboarding screen opens only when both checks pass: at least one
                    // exercise and a premium value equal to "true". An empty list or any other
                    // value does nothing.
                    if (packModel.getExercises().size() > 0){
                        if (itemPremium.equals("true")){
                            try {
                                Intent intent = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                                // Tags the launch so the onboarding activity can tell which screen
                                // it came from.
                                intent.putExtra("fromCardView", "fromCardView");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /*
         * RecyclerView for exercises
         * */

        exercisesRecycler = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 off-screen rows built before the list recycles their views.
        exercisesRecycler.setItemViewCacheSize(20);
        exercisesRecycler.setDrawingCacheEnabled(true);
        exercisesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // LinearLayoutManager defaults to a vertical orientation, which lays the exercises out one
        // below another.
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
        exercisesRecycler.setLayoutManager(recyclerViewLayoutManager);

        ExerciseAdapter exerciseAdapter = new ExerciseAdapter(this, packModel.getExercises());
        exercisesRecycler.setAdapter(exerciseAdapter);
    }
}
