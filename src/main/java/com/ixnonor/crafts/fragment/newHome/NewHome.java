/*
 * Shows the app's home screen as a local HTML asset inside a WebView, with a floating search
 * button and an optional assistant image laid over it. onViewCreated colours the status bar, sets
 * the visibility of both overlays from the package name and saved preferences, and wires their
 * clicks. It then calls setUpWebViewOrDialog, which loads the page when a network is present and
 * otherwise shows a retry dialog. setUpWebView builds the page URL from device parameters, night
 * mode and stored preferences, and picks the cache mode from a flag on MainActivity. It then
 * starts fetchRandomCategory, which stores one randomly chosen category name from a remote JSON
 * array. The package-named preferences file is shared with the rest of the app, and each cast of
 * the host to MainActivity is guarded by a try.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.DeviceParams;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import academy.learn.piano.R;

import webclient.HomeWebViewClient;

public class NewHome extends Fragment {
    /**
     * This starting value is replaced at each setUpWebView call before parameters are appended, so
     * repeated setups after a retry do not stack query parts.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    WebView webView;
    ImageView assistantImageView;
    HomeWebViewClient webViewClient;
    /**
     * Stays null until onViewCreated; the scroll listener and setUpWebView read it, so they rely
     * on onViewCreated having run first.
     */
    SharedPreferences prefs =null;
    /**
     * Assigned in onViewCreated; the scroll listener null-checks it before hiding or showing it.
     */
    public FloatingActionButton voiceFab;
    /**
     * Set in setUpWebView, either taken from MainActivity or newly built; fetchRandomCategory uses
     * its HTTP client, so it must run after this is set.
     */
    DeviceParams appUtils;
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_home, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window= getActivity().getWindow();
        // setStatusBarColor takes effect only while the window draws its own system bar
        // backgrounds, which this flag enables.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        assistantImageView = view.findViewById(R.id.assistantImageView);
        try{
            // The default is false, so the assistant stays hidden until the preference is set; the
            // same key is checked again when scrolling up.
            if(prefs.getBoolean("showAssistant",false)){
                assistantImageView.setVisibility(View.VISIBLE);
            }else{
                assistantImageView.setVisibility(View.GONE);
            }
        }catch (Exception e){e.printStackTrace();}

        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exact match with this one package name opens the generator activity; any
                // other package takes the assistant path, with its network check.
                boolean opensGenerator = getActivity().getPackageName().equals("learn.all.anime.drawing");
                try {
                    if (opensGenerator) {
                        Intent intent = new Intent(getActivity(),AnimeGeneratorActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        openAssistant(getActivity());
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        try {
            voiceFab = view.findViewById(R.id.main_fab_voice);
            // This uses contains, so any package name with "kids" anywhere in it hides the button;
            // the scroll listener later shows and hides it without this check.
            if (getActivity().getPackageName().contains("kids")) {
                voiceFab.hide();
            } else {
                voiceFab.show();
            }
            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Logging runs in its own try, so an analytics failure does not stop the
                        // search screen from opening; the language defaults to "en" when none was
                        // saved.
                        Bundle bundle = new Bundle();
                        bundle.putString("language",getContext().getSharedPreferences(getContext().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en"));
                        bundle.putString("app_id",getContext().getPackageName());
                        FirebaseAnalytics.getInstance(getContext()).logEvent("searchButtonClickHome", bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        intent.putExtra("searchFragment", true);
                        getActivity().startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        setUpWebViewOrDialog(getContext(),view);
    }

    /**
     * Reused by the retry dialog's flow, so it may run again against the same view after the first
     * attempt.
     */
    public void setUpWebViewOrDialog(Context context,View view){
        try {
            if(isNetworkAvailable(context)){
                setUpWebView(view);
            }else{
                // If the builder caught an error and returned null, show() throws here and the
                // outer catch only logs it, so no dialog appears.
                buildNoConnectionDialogWithView(context,view).show();
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Used by openAssistant and not cancelable. Retry checks the network again and either opens
     * onboarding with the same extra openAssistant uses or builds a fresh dialog, so the user
     * keeps seeing one until connected or Cancel is pressed. AlertDialog buttons dismiss the
     * dialog on their own before these handlers finish.
     */
    private AlertDialog buildNoConnectionDialog(Context context) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    try {
                                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        intent.putExtra("fromCardView", "fromRemyAssistant");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    buildNoConnectionDialog(context).show();
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            }catch (Exception e){e.printStackTrace();}
                        }
                    })
                    .create();
        }catch (Exception e){e.printStackTrace();}
        return alertDialog;
    }

    /**
     * Used when the home page itself cannot load. Retry sets up the WebView in the same view once
     * a network is found; Cancel leaves this screen for the track home destination.
     */
    private AlertDialog buildNoConnectionDialogWithView(Context context,View view){
        AlertDialog alertDialog = null;
        try{
            alertDialog  = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                if (isNetworkAvailable(context)) {
                                    setUpWebView(view);
                                } else {
                                    // A new dialog is built each time, because the tapped one is
                                    // already dismissed by its button.
                                    buildNoConnectionDialogWithView(context,view).show();
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    // Selecting the same item id keeps the bottom bar highlight in
                                    // step with the navigation done just above.
                                    BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.nav_view_keto);
                                    bottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);
                                }catch (Exception e){e.printStackTrace();}
                            }catch (Exception e){e.printStackTrace();}
                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return alertDialog;
    }
    /**
     * Every step is wrapped in try blocks, so a failure part way through leaves the page unloaded
     * but the analytics event is still logged at the end.
     */
    private void setUpWebView(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try {
                // hide the search button and assistant while scrolling down, show them again when scrolling up
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // A rising scrollY means the content moved down; equal values fall through
                        // both branches and change nothing.
                        if (scrollY > oldScrollY) {
                            try {
                                if (voiceFab != null)
                                    voiceFab.hide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Animating only while visible means repeated scroll events while
                                // the assistant is already hidden do nothing.
                                if (assistantImageView.getVisibility() == View.VISIBLE) {
                                    Animation pushDown = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImageView.startAnimation(pushDown);
                                    try {
                                        assistantImageView.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }catch (Exception e){e.printStackTrace();}
                        } else if (scrollY < oldScrollY) {
                            try {
                                if (voiceFab != null)
                                    voiceFab.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // On the way back the assistant reappears without animation, and
                                // only while the preference still asks for it.
                                if (prefs.getBoolean("showAssistant",false)) {

                                    assistantImageView.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // When the host's field is null, or the cast throws because the host is not
                // MainActivity, a new DeviceParams with null arguments is used instead.
                appUtils = ((MainActivity) getActivity()).appUtils;
                if (appUtils == null)
                    appUtils = new DeviceParams(getActivity(), null, null);
            } catch (Exception e) {
                appUtils = new DeviceParams(getActivity(), null, null);
            }
            homeUrl = "file:///android_asset/onboarding/newhome.html";
            // All later flags are appended with "&" after whatever this returns.
            homeUrl += appUtils.getUrlParams(getActivity());

            try {
                // Masking uiMode keeps only the night bits, so the check ignores the other mode
                // flags packed into the same value.
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    // Adds the dark flag only when the screen's night mode is on (the theme chosen in settings, or the system's).
                    homeUrl += "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webViewClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);
            WebSettings settings = webView.getSettings();
            try {
                settings.setDomStorageEnabled(true);
                settings.setJavaScriptEnabled(true);
                settings.setLoadsImagesAutomatically(true);
                // Cache-first is the default here; the block below may switch this one load to the
                // normal mode.
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // When MainActivity has raised this flag, this load uses LOAD_DEFAULT and the flag
                // is cleared, so only the first setup after it was raised skips the cache. Any
                // failure, such as a host that is not MainActivity, falls back to cache-first.
                if (((MainActivity) getActivity()).isVisibleFlag) {
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).isVisibleFlag = false;
                } else {
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            if (prefs.getBoolean("showHomeCardAnimation", false)) {
                homeUrl += "&showanimation";
            }
            Log.d("newhomeopens", "url: " + homeUrl);
            // The value is appended as stored, untrimmed; a blank or whitespace-only plan adds
            // nothing.
            if (!prefs.getString("prefsPlan", "").trim().equals("")) {
                homeUrl += "&prefs=" + prefs.getString("prefsPlan", "");
            }
            Log.d("prefsplan", "url: " + prefs.getString("prefsPlan", ""));
            Log.d("newhomeopens", "url: " + homeUrl);
            settings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webViewClient);
            // The request URL combines the home URL string resource, the static versionCode and
            // the extra version parameters from appUtils.
            fetchRandomCategory(getString(R.string.homeurl) + "?versionCode=" + DeviceParams.versionCode + appUtils.getVersionParams(getActivity()));
        }catch (Exception e){e.printStackTrace();}
        try{
            // This sits outside the try above, so the opening event is logged even when the page
            // setup failed.
            Bundle bundle = new Bundle();
            bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("languageset","en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The request is asynchronous; its result only updates the stored "randomCategory" and does
     * not change the page already loading.
     */
    void fetchRandomCategory(String url){
        try{
            appUtils.getHttpClient().get(getContext(),url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try{
                        // If the fragment has been detached before the response arrives,
                        // getActivity is null, the outer catch logs it, and nothing is stored.
                        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE);
                        // On Android the default charset used here is UTF-8.
                        String data= new String(responseBody);
                        JSONArray jArr = new JSONArray(data);
                        try{
                            int catLength = jArr.length();
                            Random rand = new Random();
                            // nextInt(n) returns 0 to n-1; with 5 categories pos is one of 0 to 4.
                            // With an empty array, nextInt(0) throws, the fallback's
                            // getJSONObject(0) throws again, the outer catch logs it, and nothing
                            // is stored.
                            int pos = rand.nextInt(catLength);
                            JSONObject object = jArr.getJSONObject(pos);
                            preferences.edit().putString("randomCategory",object.getString("category")).apply();
                        }catch (Exception e){
                            // This fallback also runs when the randomly picked element has no
                            // "category" key, in which case the first element's category is
                            // stored.
                            preferences.edit().putString("randomCategory",jArr.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();}
                    }catch (Exception e){e.printStackTrace();}
                }
                // Failures are ignored, so any earlier "randomCategory" value stays in place.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * getActiveNetworkInfo is null when there is no default network, which counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (Exception e){e.printStackTrace();}
        // Reached only when the check itself throws, so an error is treated as being connected.
        return true;
    }

    /**
     * Opens onboarding with the "fromRemyAssistant" extra when a network is present; otherwise it
     * shows the dialog whose Retry repeats this same choice.
     */
    public void openAssistant(Context context){
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent i = new Intent(getActivity(), OnBoardingMainActivity.class);
                    i.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                buildNoConnectionDialog(context).show();
            }
        }catch (Exception e){e.printStackTrace();}
    }
}
