/*
 * Wraps java.util.Base64 so that decode errors surface as the checked Base64DecoderException.
 */
package com.zensavio.gpublib.util;

/**
 * Standard Base64 with padding and no line breaks.
 */
public class Base64 {
    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /**
     * Malformed input, such as a character outside the alphabet, becomes a Base64DecoderException
     * that carries the original message.
     */
    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
