/*
 * Encodes bytes as standard padded Base64 with no line breaks and returns the text as a char
 * array.
 */
package org.SytaRio.lib;

import java.util.Base64;

/**
 * Standard Base64, used for the OAuth signature.
 */
public class Base64Coder {

    public static char[] encode(byte[] in) {
        return Base64.getEncoder().encodeToString(in).toCharArray();
    }
}
