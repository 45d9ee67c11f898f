/*
 * A checked exception for Base64 text that cannot be decoded.
 */
package com.zensavio.gpublib.util;

public class Base64DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public Base64DecoderException(String message) {
        super(message);
    }
}
