/*
 * Shows the end-of-workout screen for one exercise pack and records that the pack's day was
 * finished. onCreate appends a finish record to a JSON array kept in shared preferences. It then
 * reads the same array back to find the highest finished day for the pack, which drives the seven
 * day ticks and the week number in the title. It also shows the stored time and calorie totals,
 * launches confetti, and plays an applause clip followed by a randomly chosen day end clip after a
 * delay. The share button captures the layout to a PNG in the external cache and sends it through
 * a FileProvider URI, while onStop and onDestroy stop and release the audio and the speech engine.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import academy.learn.piano.R;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the pack name from the "pack_name" intent extra and reads "dateClicked", "metValueSum" and
 * "totalWorkoutTime" from preferences; the only key it writes is "finishedData".
 */
public class ExerciseFinishActivity extends AppCompatActivity {
    /**
     * Opened in onCreate with the package name as file name, so every read and write here uses
     * that one private preferences file.
     */
    SharedPreferences prefs;
    /**
     * Overwritten from the intent in onCreate, so it becomes null when the extra is absent; the
     * title code checks for null before using it.
     */
    String packName = "";
    /**
     * Captured whole by shareScreenshot, so whatever is visible inside it at that moment ends up
     * in the shared image.
     */
    RelativeLayout finishLayout;
    CardView shareCard, doneCard;
    KonfettiView confettiView;

    // exercise end text speech
    TextToSpeech tts;
    /**
     * First holds the applause player, then is reassigned to the day end clip in onCreate, so
     * onStop and onDestroy stop the day end clip through this field.
     */
    MediaPlayer mediaPlayer = null;
    // mediaPlayer is the day end clip once it is created; the applause is kept here to release it
    MediaPlayer applausePlayer = null;
    /**
     * Posts the delayed start of the day end clip, and is kept as a field so onDestroy can cancel
     * that pending start.
     */
    Handler dayEndHandler;
    /**
     * Parallel to speechLocales by index: a device language found here picks the locale at the
     * same position, so "es" at index 2 picks Locale.US and "ru" at index 8 picks Locale.UK. Both
     * arrays hold ten entries and must be edited together.
     */
    String[] languageCodes = {"fr","de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] speechLocales = { Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE };

    // This method return a capture of the view
    public static Bitmap captureView(View v) {
        // The bitmap takes the view's current size, so the view must already be laid out;
        // Bitmap.createBitmap throws for a zero width or height, and shareScreenshot's outer catch
        // absorbs that.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting the background first, or white when there is none, gives the PNG an opaque base
        // instead of transparent pixels behind the content.
        Drawable backgroundDrawable = v.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Draws the view and its children on top of the base painted above.
        v.draw(canvas);
        return bitmap;
    }
    // Function to share the screenshot to any app
    public void shareScreenshot() {
        try {
            // The buttons are hidden before capture so they do not appear in the screenshot, and
            // the block at the end shows them again whether or not sharing worked.
            doneCard.setVisibility(View.INVISIBLE);
            shareCard.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Save the screenshot to the cache folder
        try {
            // Take the screenshot
            Bitmap bitmap = captureView(finishLayout);
            // Declare the image path
            File file = new File(this.getExternalCacheDir(),"my_images/");
            file.mkdirs();
            // The file name is the same for every share, so each share overwrites the previous
            // image in the cache folder.
            File file1 = new File(file,"Image_123.png");
            FileOutputStream fileOutputStream = new FileOutputStream(file1);

            try {
                // Save the image
                if ( bitmap != null ) {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                // Makes the file readable by all, in addition to the read grant that the share
                // intent below carries.
                file1.setReadable(true,false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error "+e.getMessage());
                e.printStackTrace();
            }

            try {
                // Prepare the share text
                String resource = getResources().getString(R.string.take_a_look_at);
                // Joins three string resources with spaces, then appends the package name right
                // after the link start text with no separator.
                resource = resource + " " + getResources().getString(R.string.app_name);
                resource = resource + " " + getResources().getString(R.string.link_start);
                resource = resource + getPackageName();
                // Prepare the shareable file
                Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file1);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, resource);
                // Lets the app picked in the chooser read the content URI without holding a
                // storage permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

                // Redirect to share menu with the file
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // startActivity returns as soon as the chooser is launched, so the buttons reappear while
        // the chooser is still on screen, and they also reappear after any failure above.
        try {
            doneCard.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // change the color of status bar
        try {
            // Clearing translucency and enabling system bar drawing let setStatusBarColor take
            // effect; the light status bar flag gives the status icons a dark tint.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(ExerciseFinishActivity.this, R.color.exercise_status));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be set before any of the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_exercise_finish);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        packName = getIntent().getStringExtra("pack_name");
        TextView titlePackName = findViewById(R.id.textViewPack);
        if (packName != null) {
            titlePackName.setText(packName);
        }
        // store the exercise finished data in json array
        try {
            // The value is a JSON array of objects, each with a finishCatName and a finishDay; an
            // empty string means nothing has been stored yet, so a new array is started.
            String finishedData = prefs.getString("finishedData", "");
            JSONObject finishObject = new JSONObject();
            JSONArray finishArray;
            if (!finishedData.equals("")) {
                finishArray = new JSONArray(finishedData);
            } else {
                finishArray = new JSONArray();
            }
            // Remove the first entry of this pack if its finished day is before the clicked day
            for (int i = 0; i < finishArray.length(); i++) {
                // Only the first record for this pack is checked: it is removed when its day is
                // below the clicked day, and the loop stops there either way, so later records for
                // the pack stay. Records without finishCatName are skipped. If packName is null,
                // equals throws, the catch logs the error and nothing is saved.
                if(finishArray.getJSONObject(i).has("finishCatName") &&
                        packName.equals(finishArray.getJSONObject(i).getString("finishCatName"))) {
                    if((finishArray.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 555))) {
                        finishArray.remove(i);
                    }
                    break;
                }
            }
            // The new record is always appended, so the array can hold several records for one
            // pack; the reading code further down takes the highest day among them.
            finishObject.put("finishCatName", packName);
            finishObject.put("finishDay", prefs.getInt("dateClicked", 0));
            finishArray.put(finishArray.length(), finishObject);
            // apply writes to disk asynchronously, but the in-memory preferences hold the new
            // string at once, so the read further down in onCreate sees this record.
            prefs.edit().putString("finishedData", finishArray.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }
        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0) + " , total workout time: " +
                prefs.getLong("totalWorkoutTime", 0));
        TextView burnedCalories = findViewById(R.id.caloriesBurned);
        TextView minText = findViewById(R.id.minTotal);
        TextView totalMin = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);
        doneCard = findViewById(R.id.doneCardView);
        shareCard = findViewById(R.id.shareCardView);
        LinearLayout totalCalorie = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTime = findViewById(R.id.totalTimeLayout);
        // For any device language other than English, the calorie and time rows are hidden, though
        // their text is still filled in below.
        if(!Locale.getDefault().getLanguage().equals("en")){
            totalCalorie.setVisibility(View.GONE);
            totalTime.setVisibility(View.GONE);
        }
        // on click for done button to go to main activity
        doneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                mainIntent.putExtra("fromNotification", true);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task, and
                // SINGLE_TOP makes that instance receive the intent instead of a new one being
                // created.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });
        // on click for share button to share the final screen
        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the storage permission, a tap only requests it under request code 12 and
                // shares nothing; a later tap after the grant takes the share path.
                if (ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    } else shareScreenshot();
            }
        });
        try {
            // Totals under 60 seconds show as seconds, otherwise as whole minutes; for example,
            // 150 seconds gives 150 / 60 = 2 with the "Min" label, and the 30 leftover seconds are
            // not shown.
            if (prefs.getLong("totalWorkoutTime", 0) < 60) {
                totalMin.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                minText.setText("Sec " + getResources().getString(R.string.total));
            } else {
                long seconds = prefs.getLong("totalWorkoutTime", 0);
                long min = seconds / 60;
                long remainSec = seconds % 60;
                totalMin.setText(min + "");
                minText.setText("Min " + getResources().getString(R.string.total));
            }
            // The stored float is rounded to the nearest whole number, so 87.6 shows as 88.
            burnedCalories.setText(Math.round(prefs.getFloat("metValueSum", 0)) + "");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        confettiView = findViewById(R.id.viewKonfetti);
        // onInit is called once the engine has finished starting; the engine is shut down in
        // onDestroy.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // The language is set before the status is checked; languages not in
                // languageCodes, English included, fall back to Locale.UK.
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                    int index = Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage());
                    tts.setLanguage(speechLocales[index]);
                } else {
                    tts.setLanguage(Locale.UK);
                }
                Log.d("", "status id : " + i + " success id : " + TextToSpeech.SUCCESS);
                // The progress listener is attached only when initialisation succeeded.
                if (i == TextToSpeech.SUCCESS) {
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }
                    });
                }
            }
        });

        try {
            TextView dayOneText, dayTwoText, dayThreeText, dayFourText, dayFiveText, daySixText, daySevenText;
            ImageView dayOneTick, dayTwoTick, dayThreeTick, dayFourTick, dayFiveTick, daySixTick, daySevenTick;
            dayOneText = findViewById(R.id.dayOneText);
            dayTwoText = findViewById(R.id.dayTwoText);
            dayThreeText = findViewById(R.id.dayThreeText);
            dayFourText = findViewById(R.id.dayFourText);
            dayFiveText = findViewById(R.id.dayFiveText);
            daySixText = findViewById(R.id.daySixText);
            daySevenText = findViewById(R.id.daySevenText);
            dayOneTick = findViewById(R.id.dayOneTick);
            dayTwoTick = findViewById(R.id.dayTwoTick);
            dayThreeTick = findViewById(R.id.dayThreeTick);
            dayFourTick = findViewById(R.id.dayFourTick);
            dayFiveTick = findViewById(R.id.dayFiveTick);
            daySixTick = findViewById(R.id.daySixTick);
            daySevenTick = findViewById(R.id.daySevenTick);
            // Reads back the array written earlier in onCreate, so it includes this visit's record
            // unless that write failed.
            String allFinished = prefs.getString("finishedData", "");
            if (!allFinished.equals("")) {
                JSONArray allFinishedArray = new JSONArray(allFinished);
                // Logic to show complete day tick in circle
                // Getting max finished day of one category only
                int maxFinishDay = 1;
                // maxFinishDay starts at 1, so day one is ticked when the pack has no record. A
                // record replaces it when its day is at least the current value; for example, days
                // 3, 9 and 5 give 3, then 9, then stay at 9.
                for (int i = 0; i < allFinishedArray.length(); i++) {
                    if (allFinishedArray.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        if (allFinishedArray.getJSONObject(i).getInt("finishDay") + 1 > maxFinishDay) {
                            maxFinishDay = allFinishedArray.getJSONObject(i).getInt("finishDay");
                        }
                    }
                }
                // Ticks days one to maxFinishDay mod 7, with case 0 ticking all seven. For
                // example, 9 gives 9 % 7 = 2, so days one and two are ticked, and the title reads
                // week (9 - 1) / 7 + 1 = 2.
                switch (maxFinishDay % 7) {
                    case 1:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySevenText.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                }
                if (packName != null) {
                    // Days 1 to 7 give week 1 and day 8 gives (8 - 1) / 7 + 1 = 2, because integer
                    // division keeps day seven in the same week as day one. This title replaces
                    // the plain pack name set earlier.
                    int finishDay = (maxFinishDay - 1) / 7;
                    // Setting title text
                    titlePackName.setText(packName + " " + "week " + (finishDay + 1));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Declaring colors for the confetti
        int color1 = ContextCompat.getColor(this, R.color.pop_up_color_one);
        int color2 = ContextCompat.getColor(this, R.color.pop_up_color_two);
        int color3 = ContextCompat.getColor(this, R.color.pop_up_color_three);
        List<Integer> colors = Arrays.asList(color1, color2, color3);

        // Configure and start the confetti
        final EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).max(50);
        // Emits up to 50 pieces over five seconds, placed at relative x from 0 to 1 and y 0, at
        // angle 270 with a 90 degree spread, each living 2000 ms.
        final Party party = new PartyFactory(emitter)
                .colors(colors)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                .sizes(new Size(12, 5f, 0.2f))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        confettiView.start(party);
        // Play the applause, then a random day end clip after a delay
        mediaPlayer = MediaPlayer.create(this, R.raw.applause);
        // The applause starts at once, while the confetti is already running.
        mediaPlayer.start();
        // The applause player is kept here before mediaPlayer is reassigned, so onDestroy can
        // still release it.
        applausePlayer = mediaPlayer;
        // nextInt(3) gives 0, 1 or 2, and 0 falls to the default and picks day_end1, so each of
        // the three clips has an equal chance.
        int random = new Random().nextInt(3);
        switch (random) {
            case 1:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end2);
                break;
            case 2:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end3);
                break;
            default:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end1);
                break;
        }
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the delayed start runs on it.
        dayEndHandler = new Handler();
        // The day end clip starts 6300 ms after onCreate, on a fixed delay that is not tied to
        // when the applause ends.
        dayEndHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        }, 6300);
    }
    // When this activity is destroyed
    @Override
    protected void onDestroy() {
        // The day end clip must not start once its player is released
        if (dayEndHandler != null) {
            // Passing null removes every pending callback and message on this handler, including
            // the delayed clip start.
            dayEndHandler.removeCallbacksAndMessages(null);
        }
        // stop is wrapped because MediaPlayer.stop throws IllegalStateException when the player is
        // in a state that does not allow stopping.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // release frees each player's native resources; the applause player can only be reached
        // through the field kept for it.
        if (applausePlayer != null) {
            applausePlayer.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Releases the speech engine created in onCreate.
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }
    // When this activity is no longer visible
    @Override
    protected void onStop() {
        // Stops only the player held in mediaPlayer, which by now is the day end clip; the
        // applause player is not touched here.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
