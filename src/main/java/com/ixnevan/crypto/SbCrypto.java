/*
 * Keeps one session key in static state that all methods share. encryptKey makes a new random key
 * and returns it RSA-encrypted; xorEncrypt and chainDecrypt then scramble and restore byte arrays
 * with that key. Every call after the next encryptKey uses the new key. A separate localKey is
 * built once, at class load, from system properties.
 */
package com.ixnevan.crypto;

import java.security.SecureRandom;

public final class SbCrypto {

    static int mask = 0xFF;
    private static byte[] networkKey;
    public static final byte[] localKey;

    static {
        String imei = System.getProperty("com.nokia.mid.imei");
        if(imei == null)
            imei = System.getProperty("IMEI");
        StringBuilder lk = new StringBuilder();
        lk.append(imei)
               .append(System.getProperty("microedition.platform"))
               .append(System.getProperty("os.name"))
               .append(System.getProperty("os.version"))
               .append(System.getProperty("microedition.profiles"));
        localKey = lk.toString().getBytes();
    }

    public static String encryptKey(String modulus, String exponent) {

        RsaEncryptor enc = new RsaEncryptor(HexUtil.parseHex(exponent),
                                            HexUtil.parseHex(modulus));

        networkKey = Integer.toHexString(new SecureRandom().nextInt()).getBytes();
        return enc.encrypt(networkKey);
    }

    public static byte[] xorEncrypt(byte[] inBytes) {
        // networkKey is null until encryptKey has run, so key.length would throw.
        byte[] key = networkKey;
        byte[] outBytes = new byte[inBytes.length];
        int chain = 0;
        int keyLen = key.length;
        // Each output byte is the previous output byte XOR the input byte XOR the key byte: key
        // {5} and input {1,2} give {4,3}.
        for (int i = 0; i < inBytes.length; i++) {
            chain ^= inBytes[i];
            chain ^= key[i % keyLen];
            outBytes[i] = (byte) chain;
        }
        return outBytes;
    }

    public static byte[] chainDecrypt(byte[] input) {
        byte[] key = networkKey;
        byte[] output = new byte[input.length];

        int keyLen = key.length;
        byte prevByte = 0;
        for(int i = 0; i < input.length; i++) {
            byte nextPrev = input[i];
            // XORs with the previous ciphertext byte to undo xorEncrypt: {4,3} with key {5} gives
            // back {1,2}.
            output[i] = (byte) (prevByte ^ input[i] ^ key[i % keyLen]);
            prevByte = nextPrev;
        }
        return output;
    }
}
