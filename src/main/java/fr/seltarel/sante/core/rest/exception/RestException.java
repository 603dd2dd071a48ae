/*
 * Checked exception for REST failures, with the four standard constructor forms: none, message,
 * message and cause, cause alone.
 */
package fr.seltarel.sante.core.rest.exception;

public class RestException extends Exception {

    public RestException() {
    }

    public RestException(String detailMessage) {
        super(detailMessage);
    }

    public RestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RestException(Throwable throwable) {
        super(throwable);
    }
}
