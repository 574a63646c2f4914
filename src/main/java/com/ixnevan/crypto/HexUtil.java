/*
 * Parses a hex literal into a BigInteger, so "0x1fL" gives 31, by first stripping a leading "0x"
 * and a trailing "L".
 */
package com.ixnevan.crypto;

import java.math.BigInteger;

final class HexUtil {

    public static BigInteger parseHex(String str) {
        if(str.startsWith("0x")) {
            str = str.substring(2);
        }
        if(str.endsWith("L")) {
            str = str.substring(0, str.length()-1);
        }
        return new BigInteger(str, 16);
    }
}
