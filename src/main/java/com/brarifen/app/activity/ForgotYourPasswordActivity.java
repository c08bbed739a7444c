/*
 * Asks the server to send a password-reset email to the entered address. send checks that the
 * field is not blank, then sendEmail runs forgotPassword on a background task. On failure the post
 * listener shows errorMessage, which the background catch filled with the exception message, so
 * the two listeners share that field.
 */
package com.brarifen.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.dialog.ErrorMessageDialog;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;
import com.google.android.material.snackbar.Snackbar;

import javax.net.ssl.HttpsURLConnection;

public class ForgotYourPasswordActivity extends AppCompatActivity {
    @BindView(R.id.email)
    public EditText email;
    /**
     * Reset in onCreate and written only in the background catch block.
     */
    private String errorMessage;
    Snackbar snackbarr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_your_password);
        ButterKnife.bind(this);


        errorMessage="";
    }

    @OnClick({R.id.action_enter})
    public void send(){
        // Only the blank check trims the input; the address is sent as typed.
        if(email.getText().toString().trim().isEmpty()){
            email.setError(getString(R.string.incorrect_values));
        }
        else
            sendEmail(email.getText().toString());
    }

    private void sendEmail(String email) {
        ProgressAsync progressAsync = new ProgressAsync(this);
        progressAsync.setOnBackgroundListener(( ProgressAsync.OnBackground ) params -> {
            try {
                Service service = new Service(this);
                    // Any exception from forgotPassword, including a failure reported by the
                    // server, becomes INTERNAL_ERROR, and its message is kept for the dialog.
                    service.forgotPassword(email);

                    return HttpsURLConnection.HTTP_OK;

            } catch (Exception exception) {
                Log.d(App.tag, exception.getMessage(), exception);
                errorMessage = exception.getMessage();
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }
        });
        progressAsync.setOnPostListener((( ProgressAsync.OnPost<Integer> ) code -> {
            if (code == HttpsURLConnection.HTTP_OK) {
                // The result is set before the dialog appears. The activity closes only when the
                // dialog callback runs.
                setResult(RESULT_OK);
                ErrorMessageDialog.show(this, R.string.message_email_sent_password, R.string.ok, (dialog) -> {
                    finish();
                    setResult(RESULT_OK);
                });
            } else {
                // Shows the exception message captured in the background, not a fixed string
                // resource.
                ErrorMessageDialog.show(this, errorMessage, getString(R.string.ok));
                setResult(RESULT_CANCELED);
            }
        }));
        // Runs serially with other tasks on the same executor, so repeated submissions queue up.
        progressAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
