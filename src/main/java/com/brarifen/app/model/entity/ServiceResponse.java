package com.brarifen.app.model.entity;

/**
 * Outcome of a background service call: error flag and message, with the id carrying a status code such as 401.
 */
public class ServiceResponse extends Entity {

    private boolean Error;
    private String Message;

    public boolean isError() {
        return Error;
    }

    public void setError(boolean error) {
        Error = error;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
