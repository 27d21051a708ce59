/*
 * Registration screen that checks four text fields in a fixed order and posts them with the chosen
 * gender as JSON. The request goes to AppConfig.apiUrl plus registrationPath through the
 * AppController Volley queue. On success it saves the returned user into the "FSSHAREDPREF"
 * preferences and opens Main_Activity. onCreate must run first because it binds the views, the
 * LoadingIndicator and the preferences that attemptRegister and both callbacks use. The sign-up
 * button stays disabled while a request is in flight, and every callback path hides the spinner
 * and re-enables it.
 */
package com.elrarel.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import validation.InputValidator;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText fullNameField, emailField, mobileField, passwordField;
    private RadioGroup genderGroup;
    /**
     * Set by the group listener, but attemptRegister looks it up again from the checked id, so the
     * value sent always reflects the group at submit time.
     */
    private RadioButton selectedGenderButton;
    private Button signUpButton;

    SharedPreferences preferences;

    LoadingIndicator progressHelper;

    /**
     * Android passes -1 for checkedId when the group is cleared, and findViewById then yields
     * null.
     */
    private void onGenderChanged(RadioGroup group, int checkedId) {
        selectedGenderButton = findViewById(checkedId);
    }

    /**
     * Expects is_success and message, plus data on success; a missing key throws JSONException,
     * which hides the spinner and re-enables the button without any message to the user.
     */
    private void onRegisterResponse(JSONObject response) {
        try {
            boolean isSuccess = response.getBoolean("is_success");
            if (isSuccess) {
                JSONObject user = response.getJSONObject("data");
                // getString turns non-string values such as a boolean isVerified into text, so
                // every field is stored as a String. apply() writes to disk asynchronously.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("userId", user.getString("id"));
                editor.putString("fullName", user.getString("fullName"));
                editor.putString("email", user.getString("email"));
                editor.putString("gender", user.getString("gender"));
                editor.putString("isVerified", user.getString("isVerified"));
                editor.apply();

                String message = response.getString("message");
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // finish() removes this screen, so going back from Main_Activity does not return
                // to the form.
                Intent intent = new Intent(this, Main_Activity.class);
                startActivity(intent);
                progressHelper.hide();
                finish();
            } else {
                String message = response.getString("message");
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                progressHelper.hide();

                signUpButton.setEnabled(true);
            }

            signUpButton.setEnabled(true);
        } catch (JSONException e) {
            e.printStackTrace();
            progressHelper.hide();
            signUpButton.setEnabled(true);
        }
    }

    /**
     * Network or HTTP failures are only logged; the user sees no toast.
     */
    private void onRegisterError(VolleyError error) {

        progressHelper.hide();
        signUpButton.setEnabled(true);
        VolleyLog.d("login_activity", "Error: " + error.getMessage());
    }

    public void attemptRegister() {

        // Checks stop at the first failure, so only one field shows an error at a time; with an
        // empty name and a bad email, only the name is flagged.
        if (InputValidator.isEmpty(fullNameField)) {
            fullNameField.setError("Please enter full name");
            return;
        }

        if (InputValidator.isEmpty(emailField) || InputValidator.isInvalidEmail(emailField)) {
            emailField.setError("Please enter valid email address!");
            return;
        }
        if (InputValidator.isEmpty(mobileField)) {
            mobileField.setError("Please enter valid mobile number");
            return;
        }
        if (InputValidator.isEmpty(passwordField)) {
            passwordField.setError("Please enter password field!");
            return;
        }

        // Disabling the button blocks a second submission until a callback re-enables it.
        progressHelper.show();
        signUpButton.setEnabled(false);

        String url = AppConfig.apiUrl + AppConfig.registrationPath;
        int id = genderGroup.getCheckedRadioButtonId();
        selectedGenderButton = genderGroup.findViewById(id);
        Map<String, String> params = new HashMap<>();

        params.put("fullname", fullNameField.getText().toString());
        params.put("email", emailField.getText().toString());
        // The gender sent is the visible label of the checked button, not its id.
        params.put("gender", selectedGenderButton.getText().toString());
        params.put("mobile", mobileField.getText().toString());
        params.put("password", passwordField.getText().toString());

        // The params map becomes a JSON body with all values as strings; Volley delivers both
        // callbacks on the main thread, so they can touch views directly.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), response -> onRegisterResponse(response), error -> onRegisterError(error));

        AppController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, because this activity registers itself only on the sign-up button.
        if (v == signUpButton)
            attemptRegister();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        Toolbar toolbar = findViewById(R.id.bgHeader);
        setSupportActionBar(toolbar);
        // requireNonNull fails at once if the theme supplies no action bar; the empty title leaves
        // only the up arrow visible.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.uptodowndiagonal);
        RelativeLayout rlayout = findViewById(R.id.rlayout);
        rlayout.setAnimation(animation);

        fullNameField = findViewById(R.id.etFullName);
        emailField = findViewById(R.id.etEmail);
        mobileField = findViewById(R.id.etMobileNumber);
        passwordField = findViewById(R.id.etPassword);

        signUpButton = findViewById(R.id.etSignUpButton);
        signUpButton.setOnClickListener(this);

        genderGroup = findViewById(R.id.radioSex);
        progressHelper = new LoadingIndicator(this);
        // The user record is stored in this private preferences file under the keys written in
        // onRegisterResponse.
        preferences = getSharedPreferences("FSSHAREDPREF", MODE_PRIVATE);

        genderGroup.setOnCheckedChangeListener((group, checkedId) -> onGenderChanged(group, checkedId));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow acts the same as the system back action.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
