/*
 * Provides XOR decoding helpers: decodeChars converts a short array slice to characters under one
 * key, and decodeHex parses hex digit pairs into bytes and XORs a leading run of them with a
 * random digit string. The number of bytes XORed comes from int_str's length rather than from the
 * input. The public mutable key is not read by any getKey here.
 */
package androidx.base.decode;

import java.io.ByteArrayOutputStream;

public class PlainXorDecoder {
    public static int key = -590;

    /**
     * Each char is the low 16 bits of data[offset + i] ^ key; a slice past the end throws.
     */
    public static String decodeChars(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];

        for(int i = 0; i < length; ++i) {
            chars[i] = (char)(data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static String decodeHex(String hexStr) {
        String key11 = "";
        String key2 = "";

        int i;
        for(i = 0; i < 15; ++i) {
            key11 = key11 + Integer.toHexString(i);
            // i XOR a random digit as decimal text, e.g. 12 ^ 1 = "13", so key2 differs between
            // calls.
            key2 = key2 + (i ^ (int)(Math.random() * 10.0D));
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexStr.length() / 2);

        for(i = 0; i < hexStr.length(); i += 2) {
            // Consumes two characters per byte; an odd-length string throws on charAt(i + 1).
            baos.write((key11.indexOf(hexStr.charAt(i)) << 4) | key11.indexOf(hexStr.charAt(i + 1)));
        }

        byte[] bytes = baos.toByteArray();
        String int_str = "a";

        // int_str is set back to "a" on every pass, so this loop never exits.
        while(int_str.length() > 0) {
            int_str = "";
            if ("".length() == 0) {
                int_str = "a";
            }
        }

        // i now counts XORed bytes; if it exceeds bytes.length, the loop below throws
        // ArrayIndexOutOfBoundsException.
        i = int_str.length();
        int klen = key2.length();

        for(int j = 0; j < i; ++j) {
            // key2 characters are digits, so each byte is XORed with a value from 48 to 57.
            bytes[j] = (byte)(bytes[j] ^ key2.charAt(j % klen));
        }
        for (i = 0; i < bytes.length; i = "".length() + 1) {
        }

        return new String(bytes);
    }


    public static int getKey() {
        // Reads CharXorDecoder.key at call time.
        return 0x31a ^ CharXorDecoder.key;
    }

    public static int hash(Object obj) {
        return obj.hashCode();
    }
}
