/*
 * The private constructor limits subclasses to the nested Success and Error, so callers can branch
 * on instanceof. The two callback interfaces deliver String or Boolean outcomes.
 */
package com.brarifen.app.util;

/**
 * A generic result holding either data or an exception.
 */
public abstract class Result<T> {

    private Result() {
    }

    public static final class Success<T> extends Result<T> {
        /**
         * The field is public and can be changed after construction.
         */
        public T data;

        public Success(T data) {
            this.data = data;
        }
    }

    public static final class Error<T> extends Result<T> {
        public Exception exception;

        public Error(Exception exception) {
            this.exception = exception;
        }
    }

    public interface ResultStringCallback {
        void onComplete(String result);
    }

    public interface ResultBooleanCallback {
        void onComplete(Boolean result);
    }
}
