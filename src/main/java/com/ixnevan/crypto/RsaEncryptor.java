/*
 * Reads a byte array as a little-endian number, raises it to a fixed exponent modulo a fixed
 * modulus, and returns the result as lowercase hex without leading zeros.
 */
package com.ixnevan.crypto;

import java.math.BigInteger;

public final class RsaEncryptor {

    BigInteger exponent;
    BigInteger spare;
    BigInteger modulus;

    public RsaEncryptor(BigInteger exponent, BigInteger modulus) {
        this.exponent = exponent;
        this.spare = null;
        this.modulus = modulus;
    }

    public final String encrypt(byte[] src) {

        // The appended byte 1 becomes the most significant digit, so zero bytes at the end of src
        // still count: src {0x0a, 0x00} becomes hex "01000a", which is 65546.
        byte[] rawBytes = new byte[src.length + 1];
        System.arraycopy(src, 0, rawBytes, 0, src.length);
        rawBytes[rawBytes.length - 1] = 1;

        // Little-endian: later bytes become the more significant digits, two digits a byte
        String hexStr = "";
        for (byte aRawBytes : rawBytes)
            hexStr = String.format("%02x", 0xff & aRawBytes) + hexStr;

        BigInteger rawBigInt = new BigInteger(hexStr, 16);
        BigInteger result = rawBigInt.modPow(exponent, modulus);
        return result.toString(16);
    }
}
