/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.evrovan.feedads.crash;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
