/*
 * Collects sign-up details from a portrait form and posts them to a remote endpoint with Ion.
 * onCreate binds the fields and wires the button to submitSignup, which first runs validateInputs
 * and stops with a toast if it fails. Otherwise submitSignup disables the button and sends the
 * email, the user-name text under "categoryRequest", the newsletter checkbox and the package name
 * as form parameters. When the request completes, the button is re-enabled; the screen closes on
 * success and the failure toast shows on error.
 */
package com.ixnonor.crafts.activity;

import academy.learn.piano.R;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignupActivity extends androidx.appcompat.app.AppCompatActivity {
    EditText firstNameField;
    EditText lastNameField;
    EditText userNameField;
    EditText addressField;
    EditText emailField;
    EditText mobileField;
    EditText passwordField;
    EditText rePasswordField;
    Button signupButton;
    TextView loginLinkView;
    /**
     * Both are set by submitSignup from trimmed input and are not read by anything shown here.
     */
    String userName;
    String fullName;


    /**
     * Used for both validation failure and request failure; re-enabling the button lets the user
     * retry after submitSignup disabled it.
     */
    public void showLoginFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        signupButton.setEnabled(true);
    }

    public void submitSignup() {
        if (!validateInputs()) {
            showLoginFailed();
            return;
        }
        // Disabled so the form can't be sent twice while the request is in flight; the completion
        // callback turns it back on.
        signupButton.setEnabled(false);
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String userName = userNameField.getText().toString().trim();
        String address = addressField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String mobile = mobileField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String rePassword = rePasswordField.getText().toString().trim();
        this.userName = userName;
        // Joins the trimmed names with one space, e.g. "Ann" and "Lee" give "Ann Lee"; two empty
        // names give a single space.
        this.fullName = firstName + " " + lastName;


        String signupUrl = "https://api.example/otherapps/videoFeeds/makeup_json.php";
        // Ion's body parameters map each name to a list of values, so every single value is
        // wrapped in a one-element list.
        Map<String, List<String>> parameters = new HashMap<>();
        parameters.put("action", Arrays.asList("signup"));
        parameters.put("email", Arrays.asList(email));
        parameters.put("categoryRequest", Arrays.asList(userName));
        // A checked box sends "1" and an unchecked one sends "0".
        parameters.put("newsletter", ((CheckBox)findViewById(R.id.checkbox_verify))
                .isChecked()? Arrays.asList("1"):Arrays.asList("0"));
        parameters.put("appname", Arrays.asList(getPackageName()));
        // The header value comes from a string resource. The response is parsed as a JSON object,
        // but only the exception argument decides the outcome.
        Ion.with(getApplicationContext())
                .load("POST", signupUrl)
                .setHeader("bolton", getString(R.string.colour))
                .setBodyParameters(parameters)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            // Kept in its own try so an error here can't block the failure or
                            // success branch below.
                            signupButton.setEnabled(true);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // A request that fails keeps the screen open and says so
                        if (e != null) {
                            showLoginFailed();
                            return;
                        }
                        try {
                            finish();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Checks only the email and the trimmed user name. A failing field gets an inline error and a
     * passing one has its error cleared, so old messages vanish on the next attempt. Both checks
     * always run, so both errors can show at once.
     */
    public boolean validateInputs() {
        String userName = userNameField.getText().toString().trim();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String address = addressField.getText().toString();
        String email = emailField.getText().toString();
        String mobile = mobileField.getText().toString();
        String password = passwordField.getText().toString();
        String rePassword = rePasswordField.getText().toString();
        boolean valid = true;
        // The email is checked untrimmed, so leading or trailing spaces make it fail Android's
        // email pattern.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError("enter a valid email address");
            valid = false;
        } else {
            emailField.setError(null);
        }

        // The user name is trimmed first, so a value of only spaces counts as empty.
        if (userName.isEmpty()) {
            userNameField.setError("Cannot be empty");
            valid = false;
        } else {
            userNameField.setError(null);
        }
        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        userNameField = findViewById(R.id.user_name);
        firstNameField = findViewById(R.id.input_name);
        lastNameField = findViewById(R.id.input_second_name);
        addressField = findViewById(R.id.input_address);
        emailField = findViewById(R.id.input_email);
        mobileField = findViewById(R.id.input_mobile);
        passwordField = findViewById(R.id.input_password);
        rePasswordField = findViewById(R.id.input_reEnterPassword);
        signupButton = findViewById(R.id.btn_signup);
        loginLinkView = findViewById(R.id.link_login);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSignup();
            }
        });

    }
}
