/*
 * An IOException with a fixed Spanish message, which HttpErrorHandler treats as a network error.
 */
package com.brarifen.app.util;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    public NoConnectivityException() {
        super("No hay conexión a internet");
    }
}
