/*
 * Turns a failed request into a Spanish message for the user and reports it to analytics. The
 * throwable is checked first, and the HTTP code is read only when no throwable is given.
 * Connectivity failures map to NETWORK_ERROR, and everything else maps to UNKNOWN_ERROR. The
 * message is logged and sent to analytics together with the exception message and the endpoint,
 * then returned.
 */
package com.brarifen.app.util;

import android.content.Context;
import android.util.Log;

import com.brarifen.app.model.entity.Enumerators;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class HttpErrorHandler {
    private final Context context;
    private final AnalyticLogger analyticLogger;

    public HttpErrorHandler(Context context) {
        this.context = context;
        // The logger comes from a shared singleton; the null check in handle lets reporting be
        // skipped if it yields null.
        this.analyticLogger = AnalyticLogger.getInstance();
    }

    public String handle(Throwable throwable, int code, String errorBody, String endpoint) {
        String userMessage;
        Enumerators.ErrorType err;

        // The specific network exception types are tested before the generic non-null branch,
        // which would otherwise catch them.
        if (throwable instanceof NoConnectivityException || throwable instanceof UnknownHostException) {
            err = Enumerators.ErrorType.NETWORK_ERROR;
            userMessage = "Sin conexión. Verifica tu red e intenta nuevamente.";
        } else if (throwable instanceof SocketTimeoutException) {
            err = Enumerators.ErrorType.NETWORK_ERROR;
            userMessage = "La conexión tardó demasiado. Intenta nuevamente más tarde.";
        } else if (throwable instanceof ConnectException) {
            err = Enumerators.ErrorType.NETWORK_ERROR;
            userMessage = "No se pudo conectar al servidor. Revisa tu conexión o vuelve a intetarlo.";
        } else if (throwable != null) {
            err = Enumerators.ErrorType.UNKNOWN_ERROR;
            userMessage = "Algo salió mal. Intenta de nuevo más tarde.";
        } else {
            err = Enumerators.ErrorType.UNKNOWN_ERROR;
            // Example: a null throwable with code 404 returns "No encontramos lo que estás
            // buscando."; codes not listed here, such as 502, fall to the default message.
            switch (code) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    userMessage = "Hubo un problema con tu solicitud. Por favor, revisa los datos ingresados.";
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    userMessage = "Tu sesión ha expirado. Vuelve a iniciar sesión para continuar.";
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    userMessage = "No tienes permiso para realizar esta acción.";
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    userMessage = "No encontramos lo que estás buscando.";
                    break;
                case HttpURLConnection.HTTP_CONFLICT:
                    userMessage = "Esta acción no se puede completar debido a un conflicto. Intenta más tarde.";
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    // Server errors keep the message received from the caller
                    userMessage = errorBody;
                    // If errorBody is null, the returned message is null, and null is what gets
                    // logged and sent to analytics.
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    userMessage = "El servicio no está disponible en este momento. Intenta más tarde.";
                    break;
                default:
                    userMessage = "Ocurrió un error inesperado. Intenta más tarde.";
                    break;
            }
        }

        Log.d("HttpErrorHandler", "Error: " + userMessage);

        if (analyticLogger != null) {
            Map<String, String> params = new HashMap<>();
            // An empty string stands in when there is no throwable; a throwable whose getMessage
            // is null stores null, which HashMap accepts.
            params.put("error_message", throwable != null ? throwable.getMessage() : "");
            params.put("error_user_message", userMessage);
            // The endpoint key is left out entirely when no endpoint is given.
            if (endpoint != null) {
                params.put("api_endpoint", endpoint);
            }
            // The label is the exception's simple class name, or the user message when the error
            // came from an HTTP code.
            analyticLogger.logError(err, throwable != null ? throwable.getClass().getSimpleName() : userMessage, params);
        }

        return userMessage;
    }
}
