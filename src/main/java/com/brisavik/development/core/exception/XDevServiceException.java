/*
 * A checked exception for service-layer failures. Each constructor forwards to the matching
 * Exception constructor.
 */
package com.brisavik.development.core.exception;

public class XDevServiceException extends Exception {

    public XDevServiceException() {

        super();
    }

    public XDevServiceException(final String message) {

        super(message);
    }

    public XDevServiceException(final Throwable cause) {

        super(cause);
    }

    public XDevServiceException(final String message, final Throwable cause) {

        super(message, cause);
    }

    /**
     * With enableSuppression false, suppressed exceptions are dropped; with writableStackTrace
     * false, no stack trace is filled in.
     */
    public XDevServiceException(final String message, final Throwable cause,
            final boolean enableSuppression, final boolean writableStackTrace) {

        super(message, cause, enableSuppression, writableStackTrace);
    }
}
