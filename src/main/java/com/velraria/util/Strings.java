/*
 * Holds a single static method that throws for every argument, null included, and never returns a
 * string.
 */
package com.velraria.util;

/**
 * Decoder of the encoded names in com.velraria.constants.
 */
public final class Strings {

    public static String decode(String encoded) {
        throw new UnsupportedOperationException("The encoded values are not in this source; nothing is decoded");
    }
}
