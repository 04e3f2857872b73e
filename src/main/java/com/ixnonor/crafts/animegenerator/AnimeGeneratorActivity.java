/*
 * Runs the generator page in a WebView whose JavaScript can call back into this screen for
 * downloads, sharing, favourites, ads, limit messages and speech input. Work that needs the screen
 * in front goes through runWhenReady. That work is queued while the screen is paused and run in
 * order on the next onResume. Downloads pass through prepareDownload, which can park one action
 * until the storage permission result arrives. The preferences are shared with AnimeWebViewClient
 * and hold the daily generation count and the favourites as a JSON array of strings.
 */
package com.ixnonor.crafts.animegenerator;

import academy.learn.piano.R;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.webview.AnimeWebViewClient;
import app.webview.ImageJsBridge;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The anime generator: a WebView showing the generator page, with AnimeWebViewClient handling the
 * page's commands and ImageJsBridge as its JavaScript interface "Android". Actions that need the
 * screen wait until it is resumed.
 */
public class AnimeGeneratorActivity extends AppCompatActivity {
    /**
     * Distinguishes the storage permission result in onRequestPermissionsResult from other
     * requests.
     */
    static final int STORAGE_REQUEST = 31;
    /**
     * Distinguishes the speech recognizer's result in onActivityResult.
     */
    static final int SPEECH_REQUEST = 32;

    SharedPreferences prefs;
    WebView webView;
    AnimeWebViewClient client;
    /**
     * True only between onResume and onPause.
     */
    boolean ready = false;
    /**
     * Actions queued by runWhenReady while not resumed, run in order by the next onResume.
     */
    final List<Function0<Unit>> whenReady = new ArrayList<>();
    /**
     * Holds at most one download waiting for the storage grant; a second request before the result
     * replaces the first.
     */
    Function0<Unit> pendingDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The daily count starts again when it was made on an earlier day (ISO days sort in order;
        // a count kept without its day is from before the day was kept)
        if (prefs.getString("DailyImageGenerateDay", "").compareTo(LocalDate.now().toString()) < 0) {
            prefs.edit().putInt("DailyImageGenerateCount", 0).apply();
        }
        webView = new WebView(this);
        setContentView(webView);
        // The page's script and its DOM storage need these before it loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        client = new AnimeWebViewClient(prefs, this);
        webView.setWebViewClient(client);
        // Registered before loadUrl so the page finds the "Android" object when it first runs. The
        // bridge's callbacks are Kotlin function types, which is why they return Unit.INSTANCE.
        webView.addJavascriptInterface(new ImageJsBridge(this, webView,
                (action, image) -> {
                    saveFavorite(action, image);
                    return Unit.INSTANCE;
                },
                image -> {
                    shareImageData(image);
                    return Unit.INSTANCE;
                }), "Android");
        webView.loadUrl("file:///android_asset/anime/index.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the queue runs, so an action that calls runWhenReady again runs at once
        // instead of being queued forever.
        ready = true;
        // Works on a copy and clears the queue first, so actions that add to the queue while it
        // runs do not change the list being iterated.
        List<Function0<Unit>> actions = new ArrayList<>(whenReady);
        whenReady.clear();
        for (Function0<Unit> action : actions) {
            action.invoke();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so nothing new runs directly while the screen is leaving
        // the front.
        ready = false;
        super.onPause();
    }

    public boolean isReady() {
        return ready;
    }

    public void runWhenReady(Function0<Unit> action) {
        if (ready) {
            action.invoke();
        } else {
            whenReady.add(action);
        }
    }

    // Below Android 10 saving to shared storage needs the storage permission first
    public void prepareDownload(Function0<Unit> action) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingDownload = action;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        } else {
            action.invoke();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the parked download only on a grant; the field is then cleared after every result,
        // so a denied download is dropped, not retried.
        if (requestCode == STORAGE_REQUEST && pendingDownload != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pendingDownload.invoke();
        }
        pendingDownload = null;
    }

    // Saves the image under the app's pictures folder, fetched off the main thread
    public void downloadImage(String link) {
        // The folder is looked up on the calling thread; the fetch runs on a new thread because
        // openImage may open a network connection.
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        new Thread(() -> {
            String saved = null;
            try (InputStream in = openImage(link)) {
                // A file of its own for each download, even for several started in the same millisecond
                File file = File.createTempFile("anime_", ".png", folder);
                // REPLACE_EXISTING is needed because createTempFile has already created the empty
                // file, and without it Files.copy would throw.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                saved = file.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied to an effectively final local for the lambda; it stays null on any failure,
            // giving the "Download failed" message.
            String name = saved;
            runOnUiThread(() -> Toast.makeText(this, name != null ? "Saved " + name : "Download failed", Toast.LENGTH_SHORT).show());
        }, "anime-download").start();
    }

    // A page image is a "data:" URL with Base64 content, or an address to fetch
    static InputStream openImage(String link) throws java.io.IOException {
        if (link.startsWith("data:")) {
            return new java.io.ByteArrayInputStream(decodeData(link));
        }
        return new URL(link).openStream();
    }

    static byte[] decodeData(String data) {
        // Keeps what follows the first comma: "data:image/png;base64,XYZ" decodes "XYZ". Without a
        // comma, indexOf gives -1, so the whole string is decoded, which lets the bridge's bare
        // Base64 share go through the same call.
        return Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
    }

    public void shareImage(String link) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    // The bridge's share action hands a Base64 image: it is shared as a file
    void shareImageData(String base64Image) {
        try {
            // The folder and the fixed file name must match a path the FileProvider declares; each
            // share overwrites the previous file.
            File folder = new File(getExternalCacheDir(), "my_images/");
            folder.mkdirs();
            File file = new File(folder, "anime_share.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(decodeData(base64Image));
            }
            // The authority must equal the provider's authority in the manifest, or getUriForFile
            // throws and the share only prints the error.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The bridge's favourite action: "remove" takes the image out, any other action adds it
    void saveFavorite(String action, String image) {
        try {
            // Removes every copy of the image, then appends it unless removing, so no entry
            // appears twice and re-adding moves it to the end: ["a","b"] with add "a" becomes
            // ["b","a"], and with remove "b" it becomes ["a"].
            JSONArray favorites = new JSONArray(getFavoriteImages());
            JSONArray kept = new JSONArray();
            for (int i = 0; i < favorites.length(); i++) {
                if (!favorites.getString(i).equals(image)) {
                    kept.put(favorites.getString(i));
                }
            }
            if (!"remove".equals(action)) {
                kept.put(image);
            }
            prefs.edit().putString("animeFavoriteImages", kept.toString()).apply();
        } catch (Exception e) {
            // Stored text that isn't a JSON array throws here, and the favourites are left as they
            // were.
            e.printStackTrace();
        }
    }

    public String getFavoriteImages() {
        // JSON array text, "[]" while nothing has been saved.
        return prefs.getString("animeFavoriteImages", "[]");
    }

    public void regenerateImage(String model, WebView view) {
        AnimeWebViewClient.runGenerate(client, model, view);
    }

    public void showAd() {
        // Both outcomes call requestGenerate, so generation continues whether or not the ad could
        // be shown.
        FullScreenAd.show(this, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                client.requestGenerate();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                client.requestGenerate();
            }
        });
    }

    public void showPremiumLimitReached() {
        Toast.makeText(this, R.string.daily_limit_reached, Toast.LENGTH_LONG).show();
    }

    public void showFreeLimitReached() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.discovered_premium)
                .setMessage(R.string.daily_limit_reached)
                .setPositiveButton(R.string.get_it_now, (dialog, which) -> {
                    Intent intent = new Intent(this, OnBoardingMainActivity.class);
                    // Tells the onboarding screen where it was opened from.
                    intent.putExtra("fromCardView", "fromCardView");
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void startSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            // Throws ActivityNotFoundException when no app handles speech recognition, which the
            // catch turns into a message.
            startActivityForResult(intent, SPEECH_REQUEST);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Speech input is not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                // Only the first result is used; JSONObject.quote turns it into a quoted, escaped
                // script string, so quotes or backslashes in speech can't break the call to the
                // page's setSpeechText.
                webView.loadUrl("javascript:setSpeechText(" + JSONObject.quote(results.get(0)) + ")");
            }
        }
    }
}
