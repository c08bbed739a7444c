/*
 * Runs a QR payment status query off the UI thread and reports the outcome back on it. The
 * constructor captures the activity, the request and the callback. doInBackground checks the
 * token, posts the QRStatus through Service, stores the reply in qrResponse and returns an
 * HTTP-style code. onPostExecute then sends 401 to the login screen, sends 200 to the callback
 * with the stored reply, and passes null to the callback for anything else.
 */
package com.brarifen.app.service.asynctask;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.brarifen.app.App;
import com.brarifen.app.model.entity.sale.QRPayment;
import com.brarifen.app.model.entity.sale.QRStatus;
import com.brarifen.app.service.Service;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.HttpURLConnection;

/**
 *
 * Verificar estado QR
 */
public class TCheckStatus extends AsyncTask<String, Float, Integer> {

    private AppCompatActivity myActivity;
    /**
     * Set only by a successful doInBackground and read in onPostExecute, which relies on AsyncTask
     * running the two in that order.
     */
    private QRPayment qrResponse;
    private QRStatus qrStatus;

    private OnPost<QRPayment> qrStatusResponseOnPost;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Ingresar estado
     */
    public TCheckStatus(AppCompatActivity myActivity,
                        QRStatus qrStatus,
                        OnPost<QRPayment> qrStatusResponseOnPost) {

        this.myActivity = myActivity;
        this.qrStatusResponseOnPost = qrStatusResponseOnPost;
        this.qrStatus = qrStatus;
        // Obtained once at construction; the catch block in doInBackground reuses it to log
        // failures.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(myActivity);

    }

    protected void onPreExecute() {

    }

    /**
     * The returned code is chosen locally as a routing signal for onPostExecute, not read from any
     * server response.
     */
    protected Integer doInBackground(String... params) {

        // Sesion invalida 401, Con InternerException 500, Completado 200

        try {

            Service service = new Service(myActivity.getApplicationContext());

            // Checked before any network call, so an invalid token never sends the request and
            // leads straight to the login redirect.
            if (!service.isValidToken()) return HttpURLConnection.HTTP_UNAUTHORIZED;

            // Enviar Consulta
            Log.d("storeApp", qrStatus.toString());
            qrResponse = service.postQrStatus(qrStatus);

            return HttpURLConnection.HTTP_OK;

        } catch (Exception e) {

            Log.e("storeApp", e.getMessage() + "");

            Bundle bundle = new Bundle();

            // The event carries the serialized request plus the exception message, so a logged
            // failure can be matched to the query that caused it.
            bundle.putString("json_mixo", "Error: json: "+qrStatus.toString()+" - Message: " + e.getMessage());
            bundle.putString("source_mixo", "TCheckStatus.java");

            mFirebaseAnalytics.logEvent("app_my_exception", bundle);

        }

        // Reached only after the catch block, since the other paths return early.
        return HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    protected void onPostExecute(Integer result) {

        if (result == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The callback is not invoked on this path, so a caller waiting on it gets no result.
            App.runLoginActivity(myActivity);
        } else if (result == HttpURLConnection.HTTP_OK) {
            qrStatusResponseOnPost.execute(qrResponse);
        } else {
            // Failure reaches the callback as a null payment, so implementations must handle null.
            qrStatusResponseOnPost.execute(null);
        }
    }

    public interface OnPost<T> {
        void execute(T result);
    }

}
