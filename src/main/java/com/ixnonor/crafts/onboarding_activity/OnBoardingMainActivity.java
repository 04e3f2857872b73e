package com.ixnonor.crafts.onboarding_activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The onboarding and premium screen; other screens only open it.
 */
public class OnBoardingMainActivity extends AppCompatActivity {
}
