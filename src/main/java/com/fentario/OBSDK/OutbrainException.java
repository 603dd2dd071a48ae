/*
 * Checked SDK exception, built either around a cause or from a message.
 */
package com.fentario.OBSDK;

public class OutbrainException extends Exception {

    public OutbrainException(Exception cause) {
        super(cause);
    }

    public OutbrainException(String message) {
        super(message);
    }
}
