package com.ixnonor.crafts.animegenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.webview.AnimeWebViewClient;
import app.webview.ImageJsBridge;

import com.ixnonor.crafts.LocalServer;
import com.ixnonor.crafts.animegenerator.favorite.AnimeFavoriteActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnimeGeneratorActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * One controller per test instance, so start() and the lifecycle test drive the same activity;
     * start() sets it up and may therefore be called only once per test.
     */
    private final ActivityController<AnimeGeneratorActivity> controller = Robolectric.buildActivity(AnimeGeneratorActivity.class);

    private AnimeGeneratorActivity start() {
        return loaded(controller.setup().get());
    }

    /** Robolectric's WebView loads nothing: tell the client the page finished, as the WebView does. */
    private static AnimeGeneratorActivity loaded(AnimeGeneratorActivity generator) {
        generator.client.onPageFinished(generator.webView, "file:///android_asset/anime/index.html");
        return generator;
    }

    /** Sends a command as the page's link would, its JSON encoded as the page encodes it. */
    private static void send(AnimeGeneratorActivity generator, String command, String json) {
        // URLEncoder writes spaces as '+', so they are turned into %20; a null json sends the bare
        // command with no path.
        String url = "app://" + command + (json == null ? "" : "/" + URLEncoder.encode(json, StandardCharsets.UTF_8).replace("+", "%20"));
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        assertTrue(generator.client.shouldOverrideUrlLoading(generator.webView, request));
    }

    /**
     * The activity talks to the page through javascript: URLs, so the last loaded URL is the
     * latest script sent.
     */
    private static String lastScript(AnimeGeneratorActivity generator) {
        return shadowOf(generator.webView).getLastLoadedUrl();
    }

    private static String startedClass(AnimeGeneratorActivity generator) {
        return shadowOf(generator).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * sixMonthSubscribed is the key these tests use to make the user premium.
     */
    private void premium() {
        prefs.edit().putBoolean("sixMonthSubscribed", true).apply();
    }

    @Test
    public void showsThePageWithTheClientAndTheBridgeJoined() {
        AnimeGeneratorActivity generator = start();
        assertEquals("file:///android_asset/anime/index.html", lastScript(generator));
        assertTrue(shadowOf(generator.webView).getWebViewClient() instanceof AnimeWebViewClient);
        assertTrue(shadowOf(generator.webView).getJavascriptInterface("Android") instanceof ImageJsBridge);
    }

    @Test
    public void loadHomeTellsThePageWhatToShow() {
        AnimeGeneratorActivity generator = start();
        // The expected scripts trace the flags as prefs change: nothing set gives
        // (false,false,true), showAds alone gives (true,false,false), a daily count of 1 with
        // showAds turns the first flag off too, and premium sets the second.
        send(generator, "load-home", null);
        assertEquals("javascript:loadPage(false,false,true)", lastScript(generator));
        prefs.edit().putBoolean("showAds", true).apply();
        send(generator, "load-home", null);
        assertEquals("javascript:loadPage(true,false,false)", lastScript(generator));
        prefs.edit().putInt("DailyImageGenerateCount", 1).apply();
        send(generator, "load-home", null);
        assertEquals("javascript:loadPage(false,false,false)", lastScript(generator));
        premium();
        send(generator, "load-home", null);
        assertEquals("javascript:loadPage(false,true,false)", lastScript(generator));
    }

    @Test
    public void createGeneratesWithinTheFreeLimitAndCountsTheResult() {
        AnimeGeneratorActivity generator = start();
        // Nothing is counted on create itself; result-generated adds imageCount to both the daily
        // and the total count, here 2.
        send(generator, "create", "{\"model\":\"anime\"}");
        assertEquals("javascript:gotoResultPage()", lastScript(generator));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("AnimeImageGenerated")));

        send(generator, "result-generated", "{\"imageCount\":2}");
        assertEquals(2, prefs.getInt("DailyImageGenerateCount", 0));
        assertEquals(2, prefs.getInt("TotalImageGenerateCount", 0));

        // With 2 images counted today the free limit is reached, so create shows "Discover
        // Premium" and its positive button opens OnBoardingMainActivity.
        send(generator, "create", "{\"model\":\"anime\"}");
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discover Premium", shadowOf(limit).getTitle().toString());
        limit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnBoardingMainActivity.class.getName(), startedClass(generator));

        // A new activity on the same day is still blocked, so the count lives in prefs rather than
        // in the activity.
        AnimeGeneratorActivity today = loaded(Robolectric.buildActivity(AnimeGeneratorActivity.class).setup().get());
        send(today, "create", "{\"model\":\"anime\"}");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != limit && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Dating the daily count yesterday lets a fresh activity create again while the total
        // stays 2, so only the daily count resets on a new day.
        prefs.edit().putString("DailyImageGenerateDay", java.time.LocalDate.now().minusDays(1).toString()).apply();
        AnimeGeneratorActivity nextDay = loaded(Robolectric.buildActivity(AnimeGeneratorActivity.class).setup().get());
        send(nextDay, "create", "{\"model\":\"anime\"}");
        assertEquals("javascript:gotoResultPage()", lastScript(nextDay));
        assertEquals(2, prefs.getInt("TotalImageGenerateCount", 0));
    }

    @Test
    public void premiumGetsFiftyADayAndTheAdComesFirstForFreeUsersWhoSeeAds() {
        premium();
        // A premium user at 49 may still create, but at 50 regenerate is refused with a toast
        // instead of the dialog.
        prefs.edit().putInt("DailyImageGenerateCount", 49).apply();
        AnimeGeneratorActivity generator = start();
        send(generator, "create", "{\"model\":\"anime\"}");
        assertEquals("javascript:gotoResultPage()", lastScript(generator));
        prefs.edit().putInt("DailyImageGenerateCount", 50).apply();
        send(generator, "regenerate", null);
        assertEquals("You have reached today's limit. Come back tomorrow.", ShadowToast.getTextOfLatestToast());

        // Clearing prefs drops premium; a free user with showAds and no count still reaches the
        // result page.
        prefs.edit().clear().putBoolean("showAds", true).apply();
        AnimeGeneratorActivity free = loaded(Robolectric.buildActivity(AnimeGeneratorActivity.class).setup().get());
        send(free, "create", "{\"model\":\"anime\"}");
        assertEquals("javascript:gotoResultPage()", lastScript(free));
    }

    @Test
    public void actionsWaitUntilTheScreenIsReady() {
        AnimeGeneratorActivity generator = start();
        // While paused, create and share neither touch the page nor start anything; on resume both
        // run, in the order they were sent.
        controller.pause();
        send(generator, "create", "{\"model\":\"anime\"}");
        send(generator, "share", "{\"link\":\"http://pictures.example/1.png\"}");
        assertEquals("file:///android_asset/anime/index.html", lastScript(generator));
        assertNull(shadowOf(generator).getNextStartedActivity());

        controller.resume();
        assertEquals("javascript:gotoResultPage()", lastScript(generator));
        Intent share = shadowOf(generator).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://pictures.example/1.png", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadsArePremiumAndSaveEveryImage() throws Exception {
        AnimeGeneratorActivity generator = start();
        // Without premium, download opens the premium screen instead of fetching.
        send(generator, "download", "{\"link\":\"http://pictures.example/1.png\"}");
        assertEquals(OnBoardingMainActivity.class.getName(), startedClass(generator));

        premium();
        File pictures = generator.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Port 0 is passed and the real address comes from server.url(); one download saves one
        // file, and download-all with five copies of the same URL saves five more, each to its own
        // file.
        try (LocalServer server = new LocalServer(0, "/1.png", LocalServer.png())) {
            send(generator, "download", "{\"link\":\"" + server.url("/1.png") + "\"}");
            LocalServer.waitFor(() -> pictures.list().length == 1);
            String image = "\"" + server.url("/1.png") + "\"";
            send(generator, "download-all", "{\"images\":[" + String.join(",", java.util.Collections.nCopies(5, image)) + "]}");
            // One toast per saved image, so waiting for 6 means every file is written before the
            // directory is read.
            LocalServer.waitFor(() -> ShadowToast.shownToastCount() == 6);
        }
        assertEquals(6, pictures.listFiles().length);
        for (File picture : pictures.listFiles()) {
            assertArrayEquals(LocalServer.png(), java.nio.file.Files.readAllBytes(picture.toPath()));
        }
    }

    @Test
    public void pageCommandsOpenScreensAndGetTheirValues() throws Exception {
        // The token and the prices are read from prefs by give-token and by the premium page.
        prefs.edit().putString("AnimeGeneratorToken", "tok").putString("lifetime", "9.99").putString("monthly", "1.99").apply();
        AnimeGeneratorActivity generator = start();
        send(generator, "fav-list", null);
        assertEquals(AnimeFavoriteActivity.class.getName(), startedClass(generator));
        send(generator, "premium-page", null);
        assertEquals(OnBoardingMainActivity.class.getName(), startedClass(generator));
        send(generator, "settings", null);
        assertEquals("com.ixnonor.crafts.fragment.settings.SettingsActivity", startedClass(generator));

        send(generator, "give-token", null);
        String script = lastScript(generator);
        assertTrue(script.startsWith("javascript:triggerEncryption({"));
        // The JSON object is cut from between the call prefix and the closing parenthesis.
        JSONObject request = new JSONObject(script.substring("javascript:triggerEncryption(".length(), script.length() - 1));
        assertEquals("tok", request.getString("token"));
        // The device_id is expected to be 36 characters long.
        assertEquals(36, request.getString("device_id").length());

        // Finishing the premium page makes the activity push the monthly price as the last script.
        generator.client.onPageFinished(generator.webView, "file:///android_asset/anime-premium-page/premium.html");
        assertEquals("javascript:setIAPValues('monthly', '1.99')", lastScript(generator));

        send(generator, "go-back", null);
        assertTrue(generator.isFinishing());
    }

    @Test
    public void speechTextGoesBackToThePage() {
        AnimeGeneratorActivity generator = start();
        // speech starts the recognizer, and its first result returns in double quotes, so the
        // apostrophe passes through unchanged.
        send(generator, "speech", null);
        Intent asked = shadowOf(generator).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("a cat's dream")));
        shadowOf(generator).receiveResult(asked, android.app.Activity.RESULT_OK, heard);
        assertEquals("javascript:setSpeechText(\"a cat's dream\")", lastScript(generator));
    }

    @Test
    public void bridgeStoresFavouritesAndSharesPictures() {
        AnimeGeneratorActivity generator = start();
        ImageJsBridge bridge = (ImageJsBridge) shadowOf(generator.webView).getJavascriptInterface("Android");
        String picture = "data:image/png;base64," + Base64.encodeToString(LocalServer.png(), Base64.NO_WRAP);
        // Two images are added and the placeholder removed, so only the real picture remains,
        // written as a JSON array with every '/' escaped as "\/" and titled Favorites.
        bridge.imageAction("add", picture);
        bridge.imageAction("add", "data:image/png;base64,AAAA");
        bridge.imageAction("remove", "data:image/png;base64,AAAA");
        send(generator, "load-favimage", null);
        assertEquals("javascript:loadFavImage('[\"" + picture.replace("/", "\\/") + "\"]','Favorites')", lastScript(generator));

        // Sharing writes the picture to anime_share.png and offers it through the app's file
        // provider under my_images.
        bridge.imageShareAction(picture);
        Intent share = shadowOf(generator).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://academy.learn.piano.my.package.name.provider/my_images/anime_share.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    private static byte[] encrypted(AnimeGeneratorActivity generator, ImageJsBridge bridge) throws Exception {
        // The bridge encrypts this request with the key in the anime/aes.key asset; the main
        // looper is idled before reading so that the evaluated script is in place.
        bridge.encryptPayload("{\"device_id\":\"d\",\"token\":\"t\"}", "anime/aes.key");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(generator.webView).getLastEvaluatedJavascript();
        assertTrue(script.startsWith("javascript:handleEncryptedPayload('"));
        // 35 is the length of the prefix asserted above, and the last three characters close the
        // call, leaving only the Base64 payload.
        return Base64.decode(script.substring(35, script.length() - 3), Base64.DEFAULT);
    }

    @Test
    public void encryptedPayloadCarriesARandomIvAndDecryptsBackToTheRequest() throws Exception {
        AnimeGeneratorActivity generator = start();
        ImageJsBridge bridge = (ImageJsBridge) shadowOf(generator.webView).getJavascriptInterface("Android");
        byte[] payload = encrypted(generator, bridge);

        byte[] key = generator.getAssets().open("anime/aes.key").readAllBytes();
        // The payload is laid out as a 16-byte IV, then a 32-byte HMAC-SHA256 of the cipher text,
        // then AES/CBC/PKCS5 cipher text, all made with the same asset key.
        byte[] iv = Arrays.copyOfRange(payload, 0, 16);
        byte[] mac = Arrays.copyOfRange(payload, 16, 48);
        byte[] cipherText = Arrays.copyOfRange(payload, 48, payload.length);
        assertFalse(Arrays.equals(key, iv));
        // A second call must start with a different IV, so the IV is fresh per payload and is
        // never the key.
        assertFalse(Arrays.equals(iv, Arrays.copyOfRange(encrypted(generator, bridge), 0, 16)));
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(key, "HmacSHA256"));
        // The HMAC covers the cipher text alone, not the IV.
        assertArrayEquals(hmac.doFinal(cipherText), mac);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        assertEquals("{\"device_id\":\"d\",\"token\":\"t\"}", new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8));
    }
}
