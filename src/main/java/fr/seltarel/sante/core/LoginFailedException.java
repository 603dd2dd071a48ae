package fr.seltarel.sante.core;

/**
 * Custom Exception class to be thrown if login phase is failed.
 */
public class LoginFailedException extends Exception {

    /**
     * These constructors mirror those of Exception. As a checked exception, it must be caught or
     * declared by callers.
     */
    public LoginFailedException() {
    }

    public LoginFailedException(String message) {
        super(message);
    }

    public LoginFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public LoginFailedException(Throwable cause) {
        super(cause);
    }
}
