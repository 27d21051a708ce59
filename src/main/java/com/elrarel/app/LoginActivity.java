/*
 * Signs a user in by email and password, through Google via Firebase, or through Facebook, and
 * then opens Main_Activity. Email login posts the fields to the login API through the shared
 * Volley queue. The two social paths first gather email, name and photo (and, for Google, phone)
 * into fields, then ask for a gender in a dialog. The choice there calls registerUser with a
 * generated password. Each successful server reply writes the same user keys to the FSSHAREDPREF
 * preferences before moving on, and onActivityResult routes results to both the Facebook callback
 * manager and the Google sign-in handler.
 */
package com.elrarel.app;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import validation.InputValidator;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText emailField;
    private EditText passwordField;
    private ImageButton registerImageButton;
    private Button loginButton;
    LoginButton facebookLoginButton;
    private TextView loginLabel;
    private Button forgotPasswordButton;
    private Button registerButton;
    SharedPreferences preferences;
    /**
     * Shown while a login or registration request is in flight, and hidden in each of their reply
     * paths.
     */
    LoadingIndicator loadingDialog;
    CallbackManager callbackManager;
    private FirebaseAuth firebaseAuth;
    GoogleSignInClient googleSignInClient;
    /**
     * Order matters, because dialog positions 0 and 1 index this array in onGenderSelected.
     */
    CharSequence[] genderOptions = {"Male", "Female"};
    String gender;
    /**
     * Filled by the Google or Facebook path and read when the gender is picked, which carries the
     * profile across the asynchronous steps.
     */
    String email;
    String fullName;
    String profilePath;
    /**
     * Starts empty and only the Google path overwrites it, so a Facebook registration sends the
     * empty string unless an earlier Google attempt set it.
     */
    String mobile = "";
    /**
     * Kept so onGenderSelected can close the dialog once a choice is made.
     */
    AlertDialog genderDialog;

    private static final String TAG = "login_activity";

    /**
     * Handles a network or HTTP failure of the login request by undoing the loading state so the
     * user can retry; nothing is shown apart from the debug log.
     */
    private void handleLoginError(VolleyError error) {
        loadingDialog.hide();
        loginButton.setEnabled(true);
        VolleyLog.d(TAG, "Error: " + error.getMessage());
    }

    /**
     * Not cancelable and with nothing preselected (-1), so the only way forward is to tap an
     * option, which registers at once.
     */
    public void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Your Gender");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(genderOptions, -1, (dialog, which) -> onGenderSelected(dialog, which));
        genderDialog = builder.create();
        genderDialog.show();
    }

    private void onGenderSelected(DialogInterface dialog, int which) {
        // which is 0 or 1 for the two items; any other value would keep the previous gender.
        switch (which) {
            case 0:
                gender = genderOptions[which].toString();
                break;
            case 1:
                gender = genderOptions[which].toString();
                break;
        }
        // Dismissed before the request, so the same dialog cannot trigger a second registration.
        genderDialog.dismiss();
        Map<String, String> params = new HashMap<String, String>();

        // These are the keys sent to the registration API; profilePath is either a Facebook
        // picture URI or a Google photo path.
        params.put("fullname", fullName);
        params.put("email", email);
        params.put("gender", gender);
        params.put("mobile", mobile);
        // This password is neither shown to the user nor stored on the device.
        params.put("password", generateRandomPassword());
        params.put("profilePath", profilePath);
        // The generated password is kept out of the log
        Map<String, String> loggedParams = new HashMap<String, String>(params);
        loggedParams.remove("password");
        System.out.println("profile details: " + loggedParams.toString());
        registerUser(params);
    }

    /**
     * Builds 16 characters from SecureRandom, each with code 32 + nextInt(96), that is from 32 to
     * 127; a draw of 33 gives 65, "A".
     */
    public static String generateRandomPassword() {
        Random random = new SecureRandom();

        StringBuilder tempPassword = new StringBuilder();
        int length = 16;

        for (int i = 0; i < length; i++) {
            tempPassword.append((char) (32 + random.nextInt(96)));
        }

        return tempPassword.toString();
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Uses the ID token that the web client id in onCreate requests; null is passed for the
        // access token.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        // On success the Firebase user supplies email, display name, photo and
                        // phone, and then the gender dialog opens; a failure only shows a toast.
                        if (task.isSuccessful()) {
                            //authenticate user
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            System.out.println("user: " + user.getDisplayName());
                            email = user.getEmail();
                            fullName = user.getDisplayName();
                            // An account without a photo registers with an empty profile path.
                            profilePath = user.getPhotoUrl() == null ? "" : user.getPhotoUrl().getPath();
                            mobile = user.getPhoneNumber();
                            showGenderDialog();

                        } else {
                            Toast.makeText(LoginActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void onFacebookSuccess(LoginResult loginResult) {
        // A Facebook login yields only a token; the profile fields come from a Graph request.
        requestFacebookGraphData(loginResult);
    }

    private void startGoogleSignInIntent() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 234 is the code onActivityResult checks for the Google result.
        startActivityForResult(signInIntent, 234);
    }

    private void requestFacebookGraphData(LoginResult loginResult) {
        // Graph request for the signed-in user; the reply is handled in onFacebookGraphResponse.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (jsonObj, resp) -> onFacebookGraphResponse(jsonObj, resp));

        Bundle parameters = new Bundle();
        // The email field comes back only with the email read permission set in onCreate.
        parameters.putString("fields", "id,email,first_name,last_name,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void onFacebookGraphResponse(JSONObject jsonObj, GraphResponse resp) {
        try {
            System.out.println("graph access response: " + resp.toString());
            // A missing email or name throws JSONException, which is only printed, so no dialog
            // appears and nothing is registered.
            email = resp.getJSONObject().getString("email");
            // first_name Jo and last_name Park give "Jo Park".
            fullName = resp.getJSONObject().getString("first_name") + " " + resp.getJSONObject().getString("last_name");
            // Picture URI at 200 by 200 for the profile the Facebook SDK currently holds.
            profilePath = Profile.getCurrentProfile().getProfilePictureUri(200, 200).toString();
            showGenderDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void attemptLogin() {
        // Validation stops at the first bad field and marks it: an empty or malformed email first,
        // then an empty password. Only when both pass is a request sent.
        if (InputValidator.isEmpty(emailField) || InputValidator.isInvalidEmail(emailField)) {
            emailField.setError("Please enter valid email address!");
            return;
        }

        if (InputValidator.isEmpty(passwordField)) {
            passwordField.setError("Please enter password field!");
            return;
        }

        // Shown and disabled before sending, so a second tap cannot queue another request; every
        // reply path below turns the button back on.
        loadingDialog.show();
        loginButton.setEnabled(false);

        String apiPath = AppConfig.apiUrl + AppConfig.loginPath;
        Map<String, String> params = new HashMap<String, String>();

        params.put("email", emailField.getText().toString());
        params.put("password", passwordField.getText().toString());
        params.put("fcmToken", AppConfig.deviceToken);

        // The body is the params map as JSON. The reply is expected to carry is_success, plus
        // either data with the user fields or a message.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, apiPath, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing is_success or data field throws JSONException. The handler
                            // at the bottom then hides the loader and re-enables the button.
                            if (response.getBoolean("is_success")) {
                                JSONObject data = response.getJSONObject("data");
                                SharedPreferences.Editor prefEditor = preferences.edit();
                                // These are the same five keys registerUser writes; JitsiActivity
                                // reads userId, fullName, email and gender from this file.
                                prefEditor.putString("userId", data.getString("id"));
                                prefEditor.putString("fullName", data.getString("fullName"));
                                prefEditor.putString("email", data.getString("email"));
                                prefEditor.putString("gender", data.getString("gender"));
                                prefEditor.putString("isVerified", data.getString("isVerified"));
                                // apply makes the values visible in memory at once, so the next
                                // screen sees them even before the disk write ends.
                                prefEditor.apply();
                                Intent intent = new Intent(LoginActivity.this, Main_Activity.class);
                                startActivity(intent);
                                loadingDialog.hide();
                                // Finishing removes login from the back stack, so pressing back in
                                // Main_Activity does not return here.
                                finish();
                            } else {
                                loadingDialog.hide();
                                String message = response.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }

                            // Runs after a success too, and after a refused login, so the user can
                            // try again.
                            loginButton.setEnabled(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.hide();
                            loginButton.setEnabled(true);
                        }
                    }
                }, error -> handleLoginError(error)
        );

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");
    }

    /**
     * Sends the profile gathered by a social sign-in to the registration API, with the same reply
     * format and stored keys as attemptLogin.
     */
    public void registerUser(Map<String, String> params) {

        loadingDialog.show();

        String apiPath = AppConfig.apiUrl + AppConfig.registrationPath;
        JSONObject jsonParams = new JSONObject(params);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, apiPath, jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden first, so every outcome below, including a JSONException, leaves
                        // the loader closed.
                        loadingDialog.hide();
                        try {
                            Boolean success = response.getBoolean("is_success");
                            // On success the user keys are stored, the server message is shown and
                            // Main_Activity replaces this screen. On refusal only the message
                            // appears and the user stays here.
                            if (success) {
                                JSONObject data = response.getJSONObject("data");
                                SharedPreferences.Editor prefEditor = preferences.edit();
                                prefEditor.putString("userId", data.getString("id"));
                                prefEditor.putString("fullName", data.getString("fullName"));
                                prefEditor.putString("email", data.getString("email"));
                                prefEditor.putString("gender", data.getString("gender"));
                                prefEditor.putString("isVerified", data.getString("isVerified"));
                                prefEditor.apply();
                                String message = response.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(LoginActivity.this, Main_Activity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String message = response.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only printed; the user sees nothing
                            // and stays on this screen.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is hidden and the failure goes only to the debug log.
                loadingDialog.hide();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }
        );

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager, which drives the LoginButton
        // callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 234) {
            // Reads the Google account from the returned intent; a cancel or failure shows up as
            // an ApiException from getResult and is only logged.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                }
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        ActivityOptions options;

        // Views are told apart by identity. The image button and the register button both open
        // RegisterActivity, sharing loginLabel under the transition name tvLogin.
        if (v == registerImageButton) {
            i = new Intent(this, RegisterActivity.class);
            options = ActivityOptions.makeSceneTransitionAnimation(this, new Pair<View, String>(loginLabel, "tvLogin"));
            startActivity(i, options.toBundle());
        } else if (v == loginButton) {
            attemptLogin();
        } else if (v == forgotPasswordButton) {
            i = new Intent(this, SecondaryWebViewActivity.class);
            // Built from the current AppConfig.baseUrl, so the link follows whatever base is set
            // at click time.
            i.putExtra("url", AppConfig.baseUrl + "/user/forgotpassword");
            startActivity(i);
        } else if (v == registerButton) {
            i = new Intent(this, RegisterActivity.class);
            options = ActivityOptions.makeSceneTransitionAnimation(this, new Pair<View, String>(loginLabel, "tvLogin"));
            startActivity(i, options.toBundle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        firebaseAuth.getCurrentUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailField = findViewById(R.id.email);
        passwordField = findViewById(R.id.password);
        registerImageButton = findViewById(R.id.btRegister);
        loginLabel = findViewById(R.id.tvLogin);
        registerImageButton.setOnClickListener(this);

        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);

        forgotPasswordButton = findViewById(R.id.btnForgot);
        forgotPasswordButton.setOnClickListener(this);

        registerButton = findViewById(R.id.btnRegister);
        registerButton.setOnClickListener(this);
        facebookLoginButton = findViewById(R.id.login_button);

        loadingDialog = new LoadingIndicator(this);
        // The same preference file that JitsiActivity reads for the conference user info.
        preferences = getSharedPreferences("FSSHAREDPREF", MODE_PRIVATE);

        firebaseAuth = FirebaseAuth.getInstance();

        // Requesting an ID token with the web client id makes getIdToken return a token that
        // firebaseAuthWithGoogle can exchange.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        View signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignInIntent();
            }
        });

        // Initialize Facebook Login button
        callbackManager = CallbackManager.Factory.create();
        // Asks Facebook for email access so the Graph request can return the email field.
        List<String> permissions = Arrays.asList(new String[]{"email"});
        facebookLoginButton.setReadPermissions(permissions);
        // Results reach this callback only through callbackManager.onActivityResult.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onFacebookSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                // A cancel or an error is only printed, and the screen stays as it is.
                System.out.println("Facebook login result: ");
            }

            @Override
            public void onError(FacebookException error) {
                System.out.println("Facebook login result: " + error);
            }
        });
    }
}
