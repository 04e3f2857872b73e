/*
 * Checks the signup screen's validation and its failure path: fill() types an email and a name
 * into a started SignupActivity, and each test clicks the signup button and reads field errors,
 * button state and the latest toast. A valid request waits on LocalServer.waitFor until the button
 * comes back, because the result arrives asynchronously.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import academy.learn.piano.R;

import android.widget.EditText;

import com.ixnonor.crafts.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * Builds and fully starts a SignupActivity and types both values without clicking, so each
     * test decides when to submit.
     */
    private static SignupActivity fill(String email, String category) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.input_email)).setText(email);
        ((EditText) signup.findViewById(R.id.user_name)).setText(category);
        return signup;
    }

    @Test
    public void validRequestThatCannotReachTheServiceKeepsTheScreenAndSaysSo() throws Exception {
        SignupActivity signup = fill("ana@example.com", "Jazz");
        // The click disables the button at once and no toast shows yet; the button comes back when
        // the request fails, the test polls for that, and the screen stays open with "Login
        // failed".
        signup.findViewById(R.id.btn_signup).performClick();
        assertFalse(signup.signupButton.isEnabled());
        assertNull(ShadowToast.getLatestToast());
        LocalServer.waitFor(signup.signupButton::isEnabled);
        assertFalse(signup.isFinishing());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badEmailAndEmptyNameShowTheirErrorsAndLoginFailed() {
        // "ana@" fails the email check and two spaces count as an empty name; both errors appear
        // after one click, so validation checks every field instead of stopping at the first.
        SignupActivity signup = fill("ana@", "  ");
        signup.findViewById(R.id.btn_signup).performClick();
        assertEquals("enter a valid email address", signup.emailField.getError().toString());
        assertEquals("Cannot be empty", signup.userNameField.getError().toString());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(signup.signupButton.isEnabled());
        assertFalse(signup.isFinishing());

        // With the name fixed, another click clears its error even though the email is still
        // invalid.
        signup.userNameField.setText("Jazz");
        signup.findViewById(R.id.btn_signup).performClick();
        assertNull(signup.userNameField.getError());
    }
}
