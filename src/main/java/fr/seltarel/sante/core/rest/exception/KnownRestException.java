/*
 * A RestException subtype with four constructors that pass straight to the parent, plus two public
 * integer error codes that nothing in this class reads.
 */
package fr.seltarel.sante.core.rest.exception;

public class KnownRestException extends RestException {

    public static final int ERROR_GENERIC = 1000;
    public static final int ERROR_SESSION_EXPIRED = 1001;

    public KnownRestException() {
    }

    public KnownRestException(String detailMessage) {
        super(detailMessage);
    }

    public KnownRestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public KnownRestException(Throwable throwable) {
        super(throwable);
    }
}
