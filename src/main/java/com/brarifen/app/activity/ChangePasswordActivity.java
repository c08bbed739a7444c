/*
 * Lets a signed-in client set a new password. save validates the two fields, then updatePassword
 * performs the server call on a background task and handles the outcome in the post listener. The
 * client loaded from preferences in onCreate is changed on the background thread and written back
 * to local storage only after the server accepts the update.
 */
package com.brarifen.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.databinding.ActivityChangePasswordBinding;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;

import javax.net.ssl.HttpsURLConnection;

public class ChangePasswordActivity extends AppCompatActivity {
    private ActivityChangePasswordBinding binding;
    private Client client;
    private String errorUnauthorizad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChangePasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // If no client is stored and this is null, setPassword throws in the background, and the
        // catch turns that into the generic error dialog.
        client = ClientPreferences.get(this);
        errorUnauthorizad = "";

        binding.actionEnter.setOnClickListener( view->{
            save();
        });



    }


    public void save(){
        // Checks run in order and stop at the first failure. Blankness is tested on trimmed text,
        // but the match check and the submitted password use the untrimmed text, so " abc" and
        // "abc" count as different.
        if(binding.newPassword.getText().toString().trim().isEmpty()){
            binding.newPassword.setError(getString(R.string.incorrect_values));
        }
        else if(binding.confirmPassword.getText().toString().trim().isEmpty()) {
            binding.confirmPassword.setError(getString(R.string.incorrect_values));

        }
        else if(!binding.newPassword.getText().toString().equals(binding.confirmPassword.getText().toString())) {
            binding.newPassword.setError(getString(R.string.incorrect_values));
            binding.confirmPassword.setError(getString(R.string.incorrect_values));
            ErrorMessageDialog.show(this, R.string.message_passwords_differents);
        }
        else
            updatePassword(binding.newPassword.getText().toString());
    }
    private void updatePassword(String password) {
        ProgressAsync progressAsync = new ProgressAsync(this);
        // The background step returns an HTTP-style code: OK after putClient, UNAUTHORIZED when
        // the token is invalid (no request is sent), and INTERNAL_ERROR for any exception,
        // including a failed request.
        progressAsync.setOnBackgroundListener(( ProgressAsync.OnBackground ) params -> {
            try {
                // The in-memory client is changed before the token check, so it keeps the new
                // password even when the update fails. Only the local save is limited to success.
                client.setPassword(password);
                client.setPasswordChanged(true);
                Service service = new Service(this);
                if(service.isValidToken()){
                    service.putClient(client);
                    return HttpsURLConnection.HTTP_OK;
                }
                else{
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }

            } catch (Exception exception) {
                Log.d(App.tag, exception.getMessage(), exception);
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
        });
        progressAsync.setOnPostListener(( ProgressAsync.OnPost<Integer> ) code -> {
            if (code == HttpsURLConnection.HTTP_OK) {
                setResult(RESULT_OK);
                // The local copy is persisted only on the OK path, so stored data never gets ahead
                // of the server.
                ClientPreferences.save(this,client);
                finish();
            } else if (code == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                // An invalid token sends the user through App.runLoginActivity, which clears the
                // whole task.
                App.runLoginActivity(this);
            } else {
                ErrorMessageDialog.show(this, R.string.message_error_updating_password, R.string.ok);
                // For other failures the activity stays open so the user can try again.
                setResult(RESULT_CANCELED);
            }
        });
        // SERIAL_EXECUTOR runs tasks one after another with all other tasks on that executor, so
        // repeated taps queue up instead of running in parallel.
        progressAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

}
