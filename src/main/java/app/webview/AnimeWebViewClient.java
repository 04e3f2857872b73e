/*
 * Routes commands from a web page inside a WebView to the native activity. Every navigation the
 * page attempts passes through shouldOverrideUrlLoading, which matches keywords in the URL and
 * then does one of three things: injects JavaScript back into the page, updates counters in
 * SharedPreferences, or starts another screen. Entitlement checks read four premium flags and a
 * daily generation counter: premium users may start up to 50 generations a day, other users one.
 * Work that needs the activity to be ready either runs at once or is wrapped in a Function0 and
 * handed to runWhenReady. onPageFinished records the latest WebView, which requestGenerate later
 * uses with the model stored by the last "create" command.
 */
package app.webview;

import academy.learn.piano.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.animegenerator.favorite.AnimeFavoriteActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnimeWebViewClient extends WebViewClient {

    /**
     * Holds the entitlement flags, prices, counters and token; it is the only store this class
     * reads and writes, and it is read on almost every command.
     */
    private final SharedPreferences preferences;
    private final AnimeGeneratorActivity activity;
    /**
     * Null until the first onPageFinished with a non-null view; requestGenerate passes it on as
     * is, and generateImage skips the page call when it is null.
     */
    private WebView webView;

    // Model chosen by the last "create" request
    private String model = "";


    public AnimeWebViewClient(SharedPreferences preferences, AnimeGeneratorActivity activity) {

        super();

        this.preferences = preferences;

        this.activity = activity;

    }

    /**
     * The static accessors let the nested and top-level Function0 classes reach private state;
     * runGenerate is how deferred generate actions reach the private generateImage.
     */
    public static final void runGenerate(AnimeWebViewClient client, String model, WebView view) {
        client.generateImage(model, view);
    }

    /**
     * Used by DownloadAllTask, DownloadAllItemAction and DownloadRetryAction to reach the activity
     * when they run.
     */
    public static final AnimeGeneratorActivity getActivity(AnimeWebViewClient client) {
        return client.activity;
    }

    public static final WebView getWebView(AnimeWebViewClient client) {
        return client.webView;
    }

    /**
     * Read when the action runs rather than when it is queued, so a deferred regenerate uses the
     * model from the latest "create", even one that arrived after it was queued.
     */
    public static final String getModel(AnimeWebViewClient client) {
        return client.model;
    }

    // Shows the result page if the daily limit allows it, otherwise the limit screen
    private void generateImage(String model, WebView mWebView) {
        // Any one of the four flags counts as premium; the same four-flag check is repeated in
        // shouldOverrideUrlLoading. The counter is only read here and is raised when the page
        // reports result-generated, so a premium user at 49 can still start one more generation
        // and is stopped at 50.
        if (preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false) || preferences.getBoolean("ConsumablePremiumFullApp", false)) {
            if (preferences.getInt("DailyImageGenerateCount", 0) < 50) {

                if (mWebView != null) {
                    // Generation itself is driven by the page; the native side only tells it to
                    // switch to its result view.
                    mWebView.loadUrl("javascript:gotoResultPage()");
                }

                // An analytics failure is printed and dropped, so it cannot undo the page switch
                // that has already been sent.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", preferences.getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(activity).logEvent("AnimeImageGenerated", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Reached only when a premium user's counter is 50 or more; no page call is made.
                activity.showPremiumLimitReached();

            }

        } else {
            // Free users pass only at a count of 0; any positive count shows the free-limit screen
            // instead.
            if (preferences.getInt("DailyImageGenerateCount", 0) < 1) {

                if (mWebView != null) {
                    mWebView.loadUrl("javascript:gotoResultPage()");
                }

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", preferences.getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(activity).logEvent("AnimeImageGenerated", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.showFreeLimitReached();

            }
        }
    }

    /**
     * Public entry that generates with the stored model and the last recorded WebView. It runs now
     * if the activity reports ready, otherwise it is queued through runWhenReady.
     */
    public final void requestGenerate() {
        final class RequestGenerateAction extends Lambda<Unit> implements Function0<Unit> {
            RequestGenerateAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                generate();
                return Unit.INSTANCE;
            }

            public final void generate() {
                // Reads model and webView from the client when the action runs, not when it was
                // created.
                runGenerate(AnimeWebViewClient.this, model, webView);
            }
        }

        if (activity.isReady()) {
            generateImage(model, webView);
        } else {
            activity.runWhenReady(new RequestGenerateAction());
        }
    }


    // Remembers the WebView and passes the purchase prices to the premium page
    @Override
    public void onPageFinished(WebView view, String url) {


        super.onPageFinished(view, url);

        if (view != null) {
            // Only a non-null view replaces the stored one, so a null callback keeps the previous
            // WebView.
            webView = view;
        }

        // Case-sensitive substring match. Both prices are pushed on every finish of the premium
        // page, and an unset price is sent as an empty string.
        if (url != null && StringsKt.contains(url, "anime-premium-page/premium.html", false)) {
            if (view != null) {
                view.loadUrl("javascript:setIAPValues('lifetime', '" + preferences.getString("lifetime", "") + "')");
            }
            if (view != null) {
                view.loadUrl("javascript:setIAPValues('monthly', '" + preferences.getString("monthly", "") + "')");
            }
        }


    }


    // Handles the commands the page sends as URLs; every URL is consumed here
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // Branches are tried in order with plain contains on the whole URL, including any encoded
        // JSON in it, so the first keyword found wins. For example, a URL containing "load-home"
        // never reaches a later branch.
        try {
            if (request != null) {
                Uri url = request.getUrl();
                if (url != null) {
                    Log.d("loadedUrl", url.toString());

                    // loadPage gets three flags. The first is true only for a free user with no
                    // generations today and showAds set. The second is true for premium users. The
                    // third is true only while AnimeGeneratePageOpened is still false. Example: a
                    // first visit by a free user with ads enabled and count 0 gives
                    // loadPage(true,false,true).
                    if (url.toString().contains("load-home")) {
                        // Load Home Page


                        boolean isUserPremium = preferences.getBoolean("purchased", false)
                                || preferences.getBoolean("monthlySubscribed", false)
                                || preferences.getBoolean("sixMonthSubscribed", false)
                                || preferences.getBoolean("ConsumablePremiumFullApp", false);


                        if (preferences.getBoolean("AnimeGeneratePageOpened", false)) {
                            if (isUserPremium) {

                                if (view != null) {
                                    view.loadUrl("javascript:loadPage(false,true,false)");
                                }

                            } else {
                                // The two later free-user branches send the same call, and
                                // together the three cases cover every count, so a free user
                                // always gets exactly one loadPage call.
                                if (preferences.getInt("DailyImageGenerateCount", 0) < 1 && preferences.getBoolean("showAds", false)) {

                                    if (view != null) {
                                        view.loadUrl("javascript:loadPage(true,false,false)");
                                    }


                                } else if (preferences.getInt("DailyImageGenerateCount", 0) < 1) {

                                    if (view != null) {
                                        view.loadUrl("javascript:loadPage(false,false,false)");
                                    }


                                } else
                                    if (preferences.getInt("DailyImageGenerateCount", 0) >= 1) {

                                        if (view != null) {
                                            view.loadUrl("javascript:loadPage(false,false,false)");
                                        }


                                    }
                            }


                        } else {

                            // The first-visit half mirrors the branch above, with the third flag
                            // set to true.
                            if (isUserPremium) {


                                if (view != null) {
                                    view.loadUrl("javascript:loadPage(false,true,true)");
                                }

                            } else {

                                if (preferences.getInt("DailyImageGenerateCount", 0) < 1 && preferences.getBoolean("showAds", false)) {


                                    if (view != null) {
                                        view.loadUrl("javascript:loadPage(true,false,true)");
                                    }


                                } else if (preferences.getInt("DailyImageGenerateCount", 0) < 1) {


                                    if (view != null) {
                                        view.loadUrl("javascript:loadPage(false,false,true)");
                                    }


                                } else
                                    if (preferences.getInt("DailyImageGenerateCount", 0) >= 1) {


                                        if (view != null) {
                                            view.loadUrl("javascript:loadPage(false,false,true)");
                                        }

                                    }
                            }


                        }


                        // Written after the call, so only the very first load-home sends the third
                        // flag as true, and every later visit sends false.
                        preferences.edit().putBoolean("AnimeGeneratePageOpened", true).apply();

                        // The only early return besides give-token; every other branch falls
                        // through to the final return true.
                        return true;


                    } else if (url.toString().contains("https://stories.example")) {
                        // Stories links are swallowed

                    } else if (url.toString().contains("anime-aiart-result")) {

                        // Loaded explicitly because returning true stops the WebView from
                        // following this URL by itself.
                        if (view != null) {
                            view.loadUrl(url.toString());
                        }


                    } else if (url.toString().contains("exit-app") || url.toString().contains("go-back")) {


                        // Both keywords close the activity rather than going back inside the
                        // WebView's history.
                        activity.finish();


                    } else if (url.toString().contains("premium-page")) {

                        // The same onboarding intent and extra are used when a free user asks to
                        // download.
                        Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        activity.startActivity(intent);


                    } else if (url.toString().contains("settings")) {

                            Intent intent = new Intent(activity, SettingsActivity.class);
                            activity.startActivity(intent);


                    } else if (url.toString().contains("speech")) {


                        activity.startSpeechInput();


                    } else if (url.toString().contains("result-generated")) {
                        // The whole URL is decoded and everything after "result-generated/" is
                        // parsed as JSON. Without that marker, substringAfter returns "", the
                        // JSONObject constructor throws, and the exception leaves through the
                        // outer catch.
                        String decodedString = URLDecoder.decode(url.toString(), "UTF-8");
                        Log.d("decodedResultGenerate", decodedString.toString());
                        String jsonDataModelValue = StringsKt.substringAfter(decodedString, "result-generated/", "");

                        JSONObject jsonDataModelJsonObject = new JSONObject(jsonDataModelValue);


                        // Defaults to 1 when absent. Example: a stored count of 0 and an
                        // imageCount of 4 store 4, so a free user is over the limit after one
                        // batch.
                        int imageCount = jsonDataModelJsonObject.optInt("imageCount", 1);

                        int dailyGenerationCount = preferences.getInt("DailyImageGenerateCount", 0) + imageCount;


                        preferences.edit().putInt("DailyImageGenerateCount", dailyGenerationCount).apply();
                        // Stamped in LocalDate's ISO form with every result; nothing in this class
                        // reads it back.
                        preferences.edit().putString("DailyImageGenerateDay", LocalDate.now().toString()).apply();

                        int totalGenerationCount = preferences.getInt("TotalImageGenerateCount", 0) + imageCount;


                        // The running total grows by the same imageCount and is never compared
                        // against a limit here.
                        preferences.edit().putInt("TotalImageGenerateCount", totalGenerationCount).apply();

                    } else if (url.toString().contains("share")) {

                        String decodedString = URLDecoder.decode(url.toString(), "UTF-8");
                        Log.d("decodedStringFav", decodedString.toString());
                        String jsonDataModelValue = StringsKt.substringAfter(decodedString, "share/", "");

                        JSONObject jsonDataModelJsonObject = new JSONObject(jsonDataModelValue);


                        // An absent link becomes an empty string before it is passed to
                        // shareImage.
                        String link = jsonDataModelJsonObject.optString("link", "");


                        if (activity.isReady()) {
                            activity.shareImage(link);
                        } else {
                            // Captures the link so the deferred share uses this request's value.
                            final class ShareAction extends Lambda<Unit> implements Function0<Unit> {
                                final AnimeWebViewClient client;
                                final String link;

                                ShareAction(AnimeWebViewClient client, String link) {
                                    super(0);
                                    this.client = client;
                                    this.link = link;
                                }

                                @Override
                                public Unit invoke() {
                                    share();
                                    return Unit.INSTANCE;
                                }

                                public final void share() {
                                    getActivity(client).shareImage(link);
                                }
                            }
                            activity.runWhenReady(new ShareAction(this, link));
                        }


                    } else if (url.toString().contains("download/")) {

                        // Only premium users reach the download; others are sent to onboarding
                        // exactly as in the premium-page branch.
                        if (preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false) || preferences.getBoolean("ConsumablePremiumFullApp", false)) {

                            String decodedString = URLDecoder.decode(url.toString(), "UTF-8");
                            Log.d("decodedStringFav", decodedString.toString());
                            String jsonDataModelValue = StringsKt.substringAfter(decodedString, "download/", "");

                            JSONObject jsonDataModelJsonObject = new JSONObject(jsonDataModelValue);


                            String link = jsonDataModelJsonObject.optString("link", "");

                            // Given to prepareDownload. When invoked, it checks readiness again
                            // and, if the activity is still not ready, queues a
                            // DownloadRetryAction with the same link.
                            final class DownloadAction extends Lambda<Unit> implements Function0<Unit> {
                                final AnimeWebViewClient client;
                                final String link;

                                DownloadAction(AnimeWebViewClient client, String link) {
                                    super(0);
                                    this.client = client;
                                    this.link = link;
                                }

                                @Override
                                public Unit invoke() {
                                    download();
                                    return Unit.INSTANCE;
                                }

                                public final void download() {
                                    if (getActivity(client).isReady()) {
                                        getActivity(client).downloadImage(link);
                                    } else {
                                        getActivity(client).runWhenReady(new DownloadRetryAction(client, link));
                                    }
                                }
                            }

                            activity.prepareDownload(new DownloadAction(this, link));


                        } else {

                            Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView", "fromCardView");
                            activity.startActivity(intent);


                        }

                    }


                    else if (url.toString().contains("download-all")) {


                        // Tested after "download/", which a "download-all/" URL does not contain,
                        // so the two branches stay separate.
                        if (preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false) || preferences.getBoolean("ConsumablePremiumFullApp", false)) {


                            String decodedString = URLDecoder.decode(url.toString(), "UTF-8");
                            Log.d("decodedStringFav", decodedString.toString());
                            String jsonDataModelValue = StringsKt.substringAfter(decodedString, "download-all/", "");

                            JSONObject jsonDataModelJsonObject = new JSONObject(jsonDataModelValue);

                            // Unlike the optString calls elsewhere, getJSONArray throws when
                            // "images" is missing, and the exception leaves through the outer
                            // catch.
                            JSONArray imagesArray = jsonDataModelJsonObject.getJSONArray("images");

                            // DownloadAllTask walks the array only when prepareDownload invokes
                            // it.
                            activity.prepareDownload(new DownloadAllTask(imagesArray, this));


                        } else {

                            Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView", "fromCardView");
                            activity.startActivity(intent);


                        }

                    }


                    else if (url.toString().contains("regenerate")) {

                        if (activity.isReady()) {
                            // Uses the model from the most recent "create", which is empty until
                            // one has arrived.
                            activity.regenerateImage(model, view);
                        } else {
                            final class RegenerateAction extends Lambda<Unit> implements Function0<Unit> {
                                final AnimeWebViewClient client;
                                final WebView view;

                                RegenerateAction(AnimeWebViewClient client, WebView view) {
                                    super(0);
                                    this.client = client;
                                    this.view = view;
                                }

                                @Override
                                public Unit invoke() {
                                    regenerate();
                                    return Unit.INSTANCE;
                                }

                                public final void regenerate() {
                                    getActivity(client).regenerateImage(getModel(client), view);
                                }
                            }
                            activity.runWhenReady(new RegenerateAction(this, view));
                        }


                    } else if (url.toString().contains("fav-list")) {


                        Intent intent = new Intent(activity, AnimeFavoriteActivity.class);
                        activity.startActivity(intent);


                        } else if (url.toString().contains("load-favimage")) {

                        if (view != null) {
                            // Sends the activity's favorite images and the localized favorites
                            // title to the page's loadFavImage.
                            view.loadUrl("javascript:loadFavImage('" + activity.getFavoriteImages() + "','" + activity.getString(R.string.favorites) + "')");
                        }


                    }
                    else if (url.toString().contains("give-token")) {

                        try {
                            String animeGeneratorToken = preferences.getString("AnimeGeneratorToken", "");

                            // A new random UUID is made on every request, so device_id differs on
                            // each give-token call.
                            String deviceId = UUID.randomUUID().toString();


                            // Create JSON object for request body
                            JSONObject requestJson = new JSONObject();
                            requestJson.put("device_id", deviceId);
                            requestJson.put("token", animeGeneratorToken);

                            if (view != null) {
                                // JSONObject.toString yields a JSON object literal, which is
                                // inlined as the argument of triggerEncryption.
                                view.loadUrl("javascript:triggerEncryption(" + requestJson + ")");
                            }

                            // Any exception in this block is dropped, and control then falls to
                            // the final return true.
                            return true;
                        } catch (Exception e) {

                        }


                    }


                    else if (url.toString().contains("create")) {

                        String decodedString = URLDecoder.decode(url.toString(), "UTF-8");
                        Log.d("decodedStringFav", decodedString.toString());
                        String jsonDataModelValue = StringsKt.substringAfter(decodedString, "create/", "");
                        JSONObject jsonDataModelJsonObject = new JSONObject(jsonDataModelValue);


                        // Stored before any entitlement check, so a later requestGenerate or
                        // regenerate uses it even if this request ended at a limit screen or an
                        // ad.
                        model = jsonDataModelJsonObject.optString("model", "");

                        if (preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false) || preferences.getBoolean("ConsumablePremiumFullApp", false)) {
                            if (activity.isReady()) {
                                generateImage(model, view);
                            } else {
                                final class CreatePaidAction extends Lambda<Unit> implements Function0<Unit> {
                                    final AnimeWebViewClient client;
                                    final String model;
                                    final WebView view;

                                    CreatePaidAction(AnimeWebViewClient client, String model, WebView view) {
                                        super(0);
                                        this.client = client;
                                        this.model = model;
                                        this.view = view;
                                    }

                                    @Override
                                    public Unit invoke() {
                                        generate();
                                        return Unit.INSTANCE;
                                    }

                                    public final void generate() {
                                        runGenerate(client, model, view);
                                    }
                                }
                                activity.runWhenReady(new CreatePaidAction(this, model, view));
                            }


                        } else {

                            // For free users the order matters: any generation today shows the
                            // limit, otherwise showAds set shows an ad instead of generating, and
                            // only with ads off does generation start here.
                            if (preferences.getInt("DailyImageGenerateCount", 0) >= 1) {
                                activity.showFreeLimitReached();

                            } else if (preferences.getBoolean("showAds", false)) {

                                activity.showAd();

                            } else {
                                if (activity.isReady()) {
                                    generateImage(model, view);
                                } else {
                                    final class CreateFreeAction extends Lambda<Unit> implements Function0<Unit> {
                                        final AnimeWebViewClient client;
                                        final String model;
                                        final WebView view;

                                        CreateFreeAction(AnimeWebViewClient client, String model, WebView view) {
                                            super(0);
                                            this.client = client;
                                            this.model = model;
                                            this.view = view;
                                        }

                                        @Override
                                        public Unit invoke() {
                                            generate();
                                            return Unit.INSTANCE;
                                        }

                                        public final void generate() {
                                            runGenerate(client, model, view);
                                        }
                                    }
                                    activity.runWhenReady(new CreateFreeAction(this, model, view));
                                }

                            }

                        }


                    }


                }


            }

        } catch (Throwable error) {
            // Checked exceptions from URLDecoder and the JSON parsing leave the method unchanged
            // through rethrow.
            throw rethrow(error);
        }

        // Every URL is consumed, so the WebView never navigates by itself; only the branches that
        // call loadUrl change the page.
        return true;


    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is without a throws
        // clause; the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
