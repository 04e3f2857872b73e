/*
 * Checks the screen shown after an exercise: it records the finished day in the finishedData JSON
 * in shared preferences, then shows time, calories, weekly ticks, the week label and confetti,
 * shares a screenshot and releases its sound players. finishing() sets a 300 ms duration for every
 * media source and returns a controller that has already run setup, so its results can be read at
 * once, while the lifecycle test keeps the controller to drive pause, stop and destroy. ticks()
 * counts the visible day ticks out of seven.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import academy.learn.piano.R;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * The media provider must be set before the activity is built, since both players are created
     * during setup.
     */
    private ActivityController<ExerciseFinishActivity> finishing(String pack) {
        // the sounds play for 300 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Intent intent = new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", pack);
        return Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup();
    }

    private ExerciseFinishActivity finish(String pack) {
        return finishing(pack).get();
    }

    private static String text(ExerciseFinishActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int ticks(ExerciseFinishActivity screen) {
        int[] ids = {R.id.dayOneTick, R.id.dayTwoTick, R.id.dayThreeTick, R.id.dayFourTick, R.id.dayFiveTick,
                R.id.daySixTick, R.id.daySevenTick};
        int shown = 0;
        for (int id : ids) {
            shown += screen.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void recordsTheDayAndShowsTimeCaloriesTicksAndConfetti() throws Exception {
        // dateClicked 9 is stored as finishDay 9 and shown as week 2 with 2 ticks; 125 s shows as
        // "2" Min Total, and a metValueSum of 12.5 shows as "13" calories.
        prefs.edit().putInt("dateClicked", 9).putLong("totalWorkoutTime", 125).putFloat("metValueSum", 12.5f).apply();
        ExerciseFinishActivity screen = finish("Chords");

        JSONArray finished = new JSONArray(prefs.getString("finishedData", ""));
        assertEquals(1, finished.length());
        assertEquals("Chords", finished.getJSONObject(0).getString("finishCatName"));
        assertEquals(9, finished.getJSONObject(0).getInt("finishDay"));
        assertEquals("2", text(screen, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(screen, R.id.minTotal));
        assertEquals("13", text(screen, R.id.caloriesBurned));
        assertEquals(2, ticks(screen));
        assertEquals("Chords week 2", text(screen, R.id.textViewPack));
        assertEquals(1, ((KonfettiView) screen.findViewById(R.id.viewKonfetti)).getActiveSystems().size());

        // Done returns to MainActivity.
        screen.findViewById(R.id.doneCardView).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void underAMinuteShowsSecondsAndTheHighestDayOfThePackTicks() throws Exception {
        // 45 s is under a minute, so "45" Sec Total; the stored Chords day 7 outranks dateClicked
        // 3 and the Scales day, giving 7 ticks and week 1, and the new entry is appended, making
        // 3.
        prefs.edit().putLong("totalWorkoutTime", 45).putInt("dateClicked", 3)
                .putString("finishedData", "[{\"finishCatName\":\"Chords\",\"finishDay\":7},{\"finishCatName\":\"Scales\",\"finishDay\":5}]")
                .apply();
        ExerciseFinishActivity screen = finish("Chords");
        assertEquals("45", text(screen, R.id.totalWorkoutTime));
        assertEquals("Sec Total", text(screen, R.id.minTotal));
        assertEquals(7, ticks(screen));
        assertEquals("Chords week 1", text(screen, R.id.textViewPack));
        assertEquals(3, new JSONArray(prefs.getString("finishedData", "")).length());
    }

    @Test
    public void shareSavesTheScreenAndOffersItOrAsksForStorageFirst() {
        ExerciseFinishActivity screen = finish("Chords");
        // Without storage permission, share only asks for WRITE_EXTERNAL_STORAGE.
        screen.findViewById(R.id.shareCardView).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the screen is saved as Image_123.png under the external cache's my_images
        // and offered through a chooser with a content URI and a text; the share card is visible
        // again afterwards.
        screen.findViewById(R.id.shareCardView).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://academy.learn.piano.my.package.name.provider/my_images/Image_123.png", image.toString());
        assertEquals("Take a look at Learn Piano https://play.google.com/store/apps/details?id=academy.learn.piano",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(screen.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shareCardView).getVisibility());
    }

    @Test
    public void leavingReleasesBothPlayersAndTheDayEndClipNeverStarts() {
        ActivityController<ExerciseFinishActivity> controller = finishing("Chords");
        ExerciseFinishActivity screen = controller.get();
        // Idling 7 s after destroy gives any delayed clip the time to start; both players ending
        // in END shows they were released and the day-end clip never played.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.applausePlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
    }
}
