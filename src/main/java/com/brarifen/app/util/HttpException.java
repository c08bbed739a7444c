/*
 * A checked exception that carries an HTTP status code along with its message.
 */
package com.brarifen.app.util;

public class HttpException extends Exception {
    private final int statusCode;

    public HttpException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
