/*
 * Signs a client in with a typed email and password or with a Google account, then loads the
 * session data and opens the next screen. Each path fills loginAux and hands logIn to
 * ProgressAsync as its background listener. The code logIn returns goes to redirect: 0 shows an
 * error, 2 opens registration prefilled with the social profile, and 1 starts LoginData. LoginData
 * checks the stored token and client, fetches promotions and addresses, and then opens the address
 * picker, the main screen or the password change. The fields client, loginAux, error and the
 * profile fields carry results from one step to the next, so each must be set before the following
 * step reads it.
 */
package com.brarifen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.R;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.model.data.AddressPreferences;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.Enumerators.ProviderType;
import com.brarifen.app.model.entity.Promotion;
import com.brarifen.app.model.entity.app.Address;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.app.LoginAux;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.LogWriter;
import com.brarifen.app.tools.ProgressAsync;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.email)
    public EditText email;
    @BindView(R.id.password)
    public EditText password;

    /**
     * Set by logIn when a login fails; redirect shows it, or a generic message when it is null or
     * blank.
     */
    private String error;

    /**
     * First assigned from the login response in logIn, then reloaded from ClientPreferences by
     * LoginData.
     */
    private Client client;
    private List<Address> addresses;
    private static final String EMAIL = "email";
    private static final String TAG = "FacebookLogin";
    /**
     * Credentials for the current attempt; for Google the password holds the ID token, for the
     * Firebase user path it holds the provider uid.
     */
    private LoginAux loginAux;
    /**
     * Profile fields set by updateUI and passed as extras when redirect gets 2; each social path
     * clears the other provider's id.
     */
    private String profileName;
    private String fbUserId;
    private String googleUserId;
    private String userEmail;
    List<Promotion> promotions;
    private FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that routes the Google sign-in result in onActivityResult; 103 is the password
     * change and 120 is registration.
     */
    private static final int RC_SIGN_IN = 100;


    /**
     * Runs after logIn returned 1 and reports its outcome as an HTTP status constant that
     * onPostExecute maps to a screen or a dialog.
     */
    private class LoginData extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {

            try {
                Service service = new Service(LoginActivity.this);

                // Without a valid token the result is 401, which shows the login error dialog.
                if (!service.isValidToken()) {
                    return HttpURLConnection.HTTP_UNAUTHORIZED;
                }

                // Reads back the client that logIn saved, so a failed save ends here as 401.
                client = ClientPreferences.get(LoginActivity.this);

                if (client == null || client.getId() == null || client.getId() == 0) {
                    return HttpURLConnection.HTTP_UNAUTHORIZED;
                }


                // A failure here is only logged, so promotions keeps its earlier value and the
                // login goes on.
                try {
                    promotions = service.getPromotions();
                    Log.d("aidisaApp", "Promotions -> " + promotions.size());

                } catch (Exception e) {
                    Log.e("aidisaApp", e.getMessage(), e);
                }

                //GETTING THE ADDRESSES
                try {
                    // The saved addresses are what AddressPreferences.getDefault reads in
                    // onPostExecute.
                    addresses = service.getAddress(client.getLogin());
                    AddressPreferences.save(LoginActivity.this, addresses);

                } catch (Exception e) {
                    Log.e("aidisaApp", e.getMessage(), e);
                }


                //RETRIEVING CLIENT TYPE
                if (client.getClientTypes() != null && !client.getClientTypes().isEmpty() && getSharedPreferences("aidisaApp", MODE_PRIVATE).getLong("userType", 999) == 999) {
                    getSharedPreferences("aidisaApp", MODE_PRIVATE).edit().putLong("userType", client.getClientTypes().get(0).getTypeId()).apply();
                }


                Log.i("aidisaApp", "Updated Successfully");

                // 203 is used as an internal signal that the password must be changed; it is
                // checked only after promotions and addresses are loaded.
                if (!client.getPasswordChanged()) {
                    return HttpURLConnection.HTTP_NOT_AUTHORITATIVE;
                }
                return HttpURLConnection.HTTP_OK;

            } catch (Exception e) {
                Log.e("aidisaApp", e.getMessage(), e);
                ClientPreferences.logout(LoginActivity.this);
            }
            return HttpURLConnection.HTTP_INTERNAL_ERROR;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (result == HttpURLConnection.HTTP_UNAUTHORIZED) {
                ErrorMessageDialog.show(LoginActivity.this, R.string.message_error_login);

            } else if (result == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                ErrorMessageDialog.show(LoginActivity.this, R.string.message_no_connection);

            } else if (result == HttpURLConnection.HTTP_OK) {

                // With no default address the address picker opens; otherwise MainActivity does,
                // with the same extras either way.
                Address defaultAddress = AddressPreferences.getDefault(LoginActivity.this);
                Intent intent = new Intent(LoginActivity.this, PickAddressActivity.class);


                if (defaultAddress != null) {
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                }


                intent.putExtra(PickAddressActivity.KEY_ACTION_REQUIRED, PickAddressActivity.ACTION_RETURN_ADDRESS);
                intent.putExtra("show_back", false);
                intent.putExtra("goto_main", true);

                // putExtra needs a Serializable, so the cast succeeds only if the list's runtime
                // class is serializable.
                intent.putExtra("PROMOTIONS", (Serializable) promotions);


                startActivity(intent);

                // Finishing removes the login screen from the back stack once a target screen is
                // started.
                finish();


            } else if (result == HttpURLConnection.HTTP_NOT_AUTHORITATIVE) {

                // The outcome of request 103 is handled in onActivityResult.
                startActivityForResult(new Intent(LoginActivity.this, ChangePasswordActivity.class), 103);

                Log.e("aidisaApp", "CHANGE PASSWORD LAUNCHED");

            } else {
                ErrorMessageDialog.show(LoginActivity.this, R.string.message_error_login);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(LoginActivity.this);
        // Start with empty lists so later reads find a list even if no fetch has run.
        addresses = new ArrayList<>();
        promotions = new ArrayList<>();


        // The ID token is requested because updateUI sends it as the password for Google logins.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        Button googleLoginButton = findViewById(R.id.action_google);
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out first drops the previously chosen account, so sign-in starts again
                // from a signed-out state.
                mGoogleSignInClient.signOut();
                signIn();
            }
        });


        findViewById(R.id.action_enter).setOnClickListener(v -> {

            // Only the trimmed text must be non-empty; the values stored in loginAux are
            // untrimmed, so " a@b " is sent with its spaces.
            if (email.getText().toString().trim().equals("")) {
                email.setError(getString(R.string.email_required));
                ErrorMessageDialog.show(LoginActivity.this, R.string.email_required);
                return;

            } else if (password.getText().toString().trim().equals("")) {
                password.setError(getString(R.string.password_required));
                ErrorMessageDialog.show(LoginActivity.this, R.string.password_required);
                return;
            }
            // Hides the keyboard before the progress UI starts.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            loginAux = new LoginAux();
            loginAux.setUsername(email.getText().toString());
            loginAux.setPassword(password.getText().toString());
            loginAux.setProviderType(ProviderType.basic);

            ProgressAsync<Void, Integer, Object> async = new ProgressAsync<>(LoginActivity.this);
            async.setOnBackgroundListener(vs -> logIn());
            async.setOnPostListener(LoginActivity.this::redirect);

            async.execute();

        });


        // For request 120, onActivityResult only logs the result.
        findViewById(R.id.action_register).setOnClickListener(v -> startActivityForResult(new Intent(LoginActivity.this, RegistryActivity.class), 120));
        findViewById(R.id.forgotPassword).setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, ForgotYourPasswordActivity.class)));


        TextView terms = findViewById(R.id.termsCondition);

        SpannableString content = new SpannableString(getString(R.string.terms_condition));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        terms.setText(content);


        // The URL is read from Remote Config at click time, not when the screen is created.
        terms.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FirebaseRemoteConfig.getInstance().getString("terms_conditions")))));


        mAuth = FirebaseAuth.getInstance();

    }

    /**
     * The result comes back through onActivityResult with RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Request 103 restarts at SplashActivity on success; on any other result it logs out first.
     * RC_SIGN_IN is passed on whatever the resultCode, and a failed sign-in is handled in
     * handleSignInResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                startActivity(new Intent(LoginActivity.this, SplashActivity.class));
            }
            Log.i("aidisaApp", "LoginActivity is ok");

        } else {
            Log.i("aidisaApp", "LoginActivity is not ok");
            if (requestCode == 103) {
                ClientPreferences.logout(LoginActivity.this);
                startActivity(new Intent(LoginActivity.this, SplashActivity.class));
            }
        }

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * A failed sign-in calls updateUI with no account, which shows the error snackbar.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(account, null);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("LoginActivity", "signInResult:failed code=" + e.getStatusCode());
            updateUI(null, null);
        }
    }

    /**
     * Builds loginAux from the Google account or the Firebase user; if both are given, the
     * Firebase branch runs second and its values win. With neither, only a snackbar is shown and
     * no login runs.
     */
    private void updateUI(GoogleSignInAccount account, FirebaseUser user) {

        LogWriter.i("run updateUI");

        loginAux = new LoginAux();
        if (account != null) {
            Log.i("account google", "" + (account.getIdToken() != null));
            loginAux.setUsername(account.getEmail());
            loginAux.setPassword(account.getIdToken());
            loginAux.setProviderType(ProviderType.google);
            profileName = account.getDisplayName();
            googleUserId = account.getId();
            userEmail = account.getEmail();
            fbUserId = null;

        }


        if (user != null) {


            // The user is signed with Facebook on Firebase
            // Instead of user.getUid(), we give the getProviderData(1).getUid(), which is the Facebook ID
            if (user.getProviderData().size() > 1) {
                fbUserId = user.getProviderData().get(1).getUid();
            } else {
                fbUserId = user.getUid();

            }

            profileName = user.getDisplayName();
            userEmail = user.getEmail();
            googleUserId = null;

            loginAux.setUsername(userEmail);
            loginAux.setPassword(fbUserId);
            loginAux.setProviderType(ProviderType.facebook);

        }


        if (account == null && user == null) {

            Snackbar.make(getWindow().getDecorView().getRootView(), "Error de autenticación, inténtelo de nuevo más tarde.", Snackbar.LENGTH_SHORT).show();

        } else {
            ProgressAsync<Void, Integer, Object> async = new ProgressAsync<>(LoginActivity.this);
            async.setOnBackgroundListener(vs -> logIn());
            async.setOnPostListener(LoginActivity.this::redirect);

            async.execute();
        }
    }


    /**
     * Returns 0 for failure, 1 when the client is saved and 2 when a social account is unknown and
     * must register. For example, a failed basic login gives 0 with the login error; a failed
     * social login gives 0 if validateEmail is true, or 2 otherwise. An exception from postLogin
     * counts as a failed login.
     */
    private Integer logIn() {
        Integer result;

        try {

            Service service = new Service(LoginActivity.this);
            result = 0;
            error = null;

            Log.i("aidisaApp", "Iniciando Session");
            try {
                client = service.postLogin(loginAux);

            } catch (Exception e) {
                LogWriter.d(e.getMessage());
                client = null;
            }

            if (client != null && client.getId() != null && client.getId() > 0) {

                // The new token is applied before the client is saved; if the save fails, the
                // result stays 0 with no error set, so redirect shows login_no_valid.
                service.refreshToken(client.getTokenJwt());
                client.setApnGcm("");

                if (ClientPreferences.save(LoginActivity.this, client)) {
                    result = 1;
                }

            } else if (loginAux.getProviderType().equals(ProviderType.basic)) {
                error = getString(R.string.message_error_login);

            } else if (service.validateEmail(loginAux.getUsername())) {
                error = getString(R.string.message_validate_email);

            } else {
                result = 2;

            }
        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            error = e.getMessage();
            result = 0;
        }

        return result;
    }


    /**
     * Maps logIn's code to the next step; any value other than 0, 1 or 2 does nothing.
     */
    private void redirect(Integer validate) {


        if (validate == 0) {
            if (error == null || error.trim().isEmpty())
                error = getString(R.string.login_no_valid);

            // After a failure the register and forgot-password actions are made visible.
            findViewById(R.id.action_register).setVisibility(View.VISIBLE);
            findViewById(R.id.forgotPassword).setVisibility(View.VISIBLE);

            ErrorMessageDialog.show(LoginActivity.this, error, getString(R.string.ok));

        }

        if (validate == 2) {
            Intent intent = new Intent(LoginActivity.this, RegistryActivity.class);
            intent.putExtra("profile_name", profileName);
            intent.putExtra("fb_user_id", fbUserId);
            intent.putExtra("google_user_id", googleUserId);
            intent.putExtra("user_email", userEmail);

            startActivity(intent);
        }

        // The serial executor runs LoginData one at a time with other serial tasks.
        if (validate == 1)
            new LoginData().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * Only delegates to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
