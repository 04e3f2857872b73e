/*
 * Builds the settings screen in one pass of onCreateView. It reads the premium, notification and
 * theme state from the package-named SharedPreferences file, sets labels, fonts and visibility,
 * then attaches a click listener to each card. The listeners share the prefs object and the
 * themeArrow and notificationText fields with onCreateView, so they depend on it having run first.
 * Stored keys such as "notification" and "themeOfApp" change both the visible label and what later
 * launches show. Cards navigate to onboarding, signup, language, favorites and privacy or terms
 * screens, to sharing, and to the store. Most steps sit in their own try/catch that only prints
 * the stack trace, so one failing block leaves the rest of the screen wired.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import academy.learn.piano.R;

public class SettingsFragment extends Fragment {


    /**
     * The inflated layout: every view lookup goes through it, and onCreateView returns it.
     */
    View rootView;
    /**
     * Held as fields because the theme and notification listeners rewrite these labels after
     * onCreateView has returned.
     */
    TextView themeArrow, notificationText;
    ImageView removeAdsArrow;
    ScrollView scrollView;
    /**
     * Assigned in onCreateView; every listener reads and writes through it.
     */
    SharedPreferences prefs;
    Boolean defaultTrue = true;
    /**
     * isPremium is computed once, when the view is built. notificationsEnabled defaults to true,
     * matching the getBoolean default used for the "notification" key.
     */
    boolean isPremium = false, notificationsEnabled = true;

    /**
     * Loads the Roboto font from assets again on every call, so each label below gets its own
     * Typeface instance.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);

        // The preferences file name is the package name.
        prefs = requireActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // Premium if any one of four purchase flags is true; for example, only
        // "sixMonthSubscribed" set still gives true. Missing keys count as false.
        isPremium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false);

        // A missing key counts as notifications on.
        notificationsEnabled = prefs.getBoolean("notification", true);

        CardView tellFriend = rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        CardView termsOfUse = rootView.findViewById(R.id.TermsOfUse);
        CardView rateApp = rootView.findViewById(R.id.RateApp);
        CardView moreApps = rootView.findViewById(R.id.moreappsRelative);
        CardView removeAds = rootView.findViewById(R.id.RemoveAds);
        CardView autoMay = rootView.findViewById(R.id.autoMay);
        CardView changeprefs = rootView.findViewById(R.id.changePrefs);
        CardView favs = rootView.findViewById(R.id.favs);
        CardView changeLanguage = rootView.findViewById(R.id.changelanguage);
        CardView newCategory = rootView.findViewById(R.id.newCategory);
        CardView darkTheme = rootView.findViewById(R.id.darkTheme);
        CardView needHelpRelativeLayout = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);

        scrollView = rootView.findViewById(R.id.scrollView);


        // Only for this exact package name are the more-apps and tell-a-friend cards hidden; every
        // other package keeps both.
        try {
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreApps.setVisibility(View.GONE);
                tellFriend.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The help card is always hidden, and its listener does nothing.
            needHelpRelativeLayout.setVisibility(View.GONE);
            needHelpRelativeLayout.setOnClickListener(view -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Substring match: any package name containing "kids", such as "com.x.kids.draw", hides
        // the new-category card; all others show it.
        if (getActivity().getPackageName().contains("kids")) {
            newCategory.setVisibility(View.GONE);
        } else {
            newCategory.setVisibility(View.VISIBLE);
        }

        try {
            // Reads this package's own versionName; a versionName of "1.4" shows as "Version 1.4".
            // Only NameNotFoundException is caught here.
            String currentVersion = "Version " + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            TextView versionText = rootView.findViewById(R.id.version);
            versionText.setText(currentVersion);
            versionText.setTypeface(getRobotoTypeface(getContext()));

            Log.d("versionnum", "no: " + currentVersion);

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }

        // One catch covers every label in this block, so an exception partway through skips the
        // rest, including the notification label and its permission check.
        try {
            ((TextView) rootView.findViewById(R.id.privacyPolicyText1)).setTypeface(getRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.changelanguageText)).setTypeface(getRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.TermsOfUseText1)).setTypeface(getRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.text1)).setTypeface(getRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.newCategoryText)).setTypeface(getRobotoTypeface(getContext()));
            themeArrow = rootView.findViewById(R.id.darkThemearrow);
            themeArrow.setTypeface(getRobotoTypeface(getContext()));

            ((TextView) rootView.findViewById(R.id.text4)).setTypeface(getRobotoTypeface(getContext()));
            TextView removeAdsText = rootView.findViewById(R.id.RemoveAdsText);
            removeAdsText.setTypeface(getRobotoTypeface(getContext()));
            // Premium users see the premium text in place of the remove-ads label.
            if (isPremium) {
                removeAdsText.setText(getString(R.string.premium_user));
            }

            notificationText = rootView.findViewById(R.id.autoMayarrow);
            notificationText.setTypeface(getRobotoTypeface(getContext()));

            // The label follows the stored flag. The permission check below may replace it.
            if (notificationsEnabled) {
                notificationText.setText(getString(R.string.notify_on));
            } else {
                notificationText.setText(getString(R.string.notify_off));
            }

            try {
                // This runs after the on/off label is set and overrides it. From API 33, without
                // the notification permission, the label shows R.string.off and the stored flag is
                // forced to false, whatever the user chose before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    notificationText.setText(getContext().getResources().getString(R.string.off));
                    prefs.edit().putBoolean("notification", false).apply();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            ((TextView) rootView.findViewById(R.id.autoMayText)).setTypeface(getRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.favsText)).setTypeface(getRobotoTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.changePrefsText)).setTypeface(getRobotoTypeface(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For premium users the arrow is hidden and the card is disabled, so taps on it don't
        // reach its onboarding listener.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAds.setEnabled(false);
        }

        try {
            // Following the system is also the default when the key is absent. Any other stored
            // value leaves the label as the layout sets it.
            if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                themeArrow.setText("Auto");
            } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_YES) {
                themeArrow.setText("Dark");
            } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_NO) {
                themeArrow.setText("Light");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Changing the theme is a premium feature. Non-premium users get an upgrade dialog
            // instead.
            darkTheme.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Re-reads the four flags on each click rather than using isPremium, so a
                    // purchase made after the screen was built unlocks the theme without
                    // rebuilding it.
                    Boolean premium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                            || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false);
                    if (premium) {
                        // Cycles the theme: auto -> dark -> light -> auto
                        try {
                            // Only MODE_NIGHT_FOLLOW_SYSTEM, MODE_NIGHT_YES and MODE_NIGHT_NO match a
                            // branch. Any other stored value makes the click do nothing. Each branch
                            // stores the next mode before applying it and relabelling.
                            if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                                // Example: stored FOLLOW_SYSTEM becomes YES, which is applied
                                // app-wide through setDefaultNightMode and labelled "Dark". The
                                // next click moves to NO ("Light").
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_YES).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeArrow.setText("Dark");
                            } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_YES) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_NO).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeArrow.setText("Light");
                            } else if (prefs.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) == AppCompatDelegate.MODE_NIGHT_NO) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                themeArrow.setText("Auto");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Only when the full-app consumable flag is false does the dialog
                            // appear. Its positive button dismisses the dialog and then opens
                            // onboarding with the same "fromCardView" extra that the remove-ads
                            // card uses.
                            boolean isPremiumPurchased = prefs.getBoolean("ConsumablePremiumFullApp", false);
                            if (!isPremiumPurchased) {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle(getString(R.string.discovered_premium));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            try {
                                                Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                                                intent.putExtra("fromCardView", "fromCardView");
                                                getContext().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        });

                                alertDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }

        removeAds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets "premiumFromSettings" to false before onboarding opens, whatever its
                // previous value.
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(intent);
                    Log.d("clickedcard", "ads");
                    // Analytics sits in its own try so that a logging failure can't reach the
                    // outer catch after navigation has started.
                    try {
                        Bundle bundle = new Bundle();
                        // Reopens the same package-named preferences file rather than using prefs.
                        // The event carries the "languageset" value, defaulting to "en".
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        newCategory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The new-category card opens SignupActivity and then logs a
                    // "settingsRequestCategory" event.
                    Intent intent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        autoMay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag, not the notificationsEnabled field, so each tap toggles
                // from the current saved value. On API 33+ without permission, onCreateView has
                // already stored false, so the first tap turns notifications on.
                if (!prefs.getBoolean("notification", true)) {
                    notificationText.setText(getString(R.string.notify_on));
                    prefs.edit().putBoolean("notification", true).apply();
                    // Only when notifications are turned on, on API 33+, and without the
                    // permission granted, is "NotifyPermissionAsked" reset to false. Turning them
                    // off never touches that key.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            try {
                                prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.d("notificatonis", "f " + prefs.getBoolean("notification", true));
                } else if (prefs.getBoolean("notification", true)) {
                    notificationText.setText(getString(R.string.notify_off));
                    prefs.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + prefs.getBoolean("notification", true));

                }

                Log.d("clickedcard", "notification");
            }
        });

        changeprefs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same onboarding screen as the remove-ads card, but told apart by the
                    // "changePrefs" extra instead of "fromCardView".
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("changePrefs", "changePrefs");
                    getContext().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            changeLanguage.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("premiumidVals", "5 multiplelanguages: " + prefs.getBoolean("multiplelanguages", false));
        // The final visibility depends only on this flag: true shows the language card, and false
        // or a missing key hides it.
        if (prefs.getBoolean("multiplelanguages", false)) {
            changeLanguage.setVisibility(View.VISIBLE);
        } else {
            changeLanguage.setVisibility(View.GONE);
        }


        changeLanguage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the language picker, then logs "settingslanguageChoser" with the
                    // current "languageset" value.
                    Intent intent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        privacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Privacy and terms open the same activity; the extra key present, "privacy"
                    // here or "termsofuse" below, selects the content.
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    startActivity(intent);
                    Log.d("clickedcard", "pirvacy policy");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        termsOfUse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    startActivity(intent);
                    Log.d("clickedcard", "terms of use");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        favs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starts favorites through the host activity, not through the fragment's
                    // startActivity.
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }
        });


        tellFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "tell friends");

                    // Plain-text share whose body is the store link built from this package's
                    // name. The chooser lets the user pick the target app.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(sharingIntent, "Enjoy this awesome app"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        rateApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "rate app");
                    // The toast shows before either store intent is tried.
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so this runs even when no app can open the page.
                Log.d("clickedcard", "more apps");
            }
        });

        try {
            // Each card gets the ripple drawable as its foreground for touch feedback. The whole
            // group shares one catch, so a failure stops the cards that follow it.
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            termsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriend.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreApps.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateApp.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAds.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favs.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            try {
                // Nested so that a missing drawable for this card alone doesn't reach the outer
                // catch.
                autoMay.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Returned for the fragment manager to attach; the listeners above keep using the views
        // inside it.
        return rootView;

    }


}
