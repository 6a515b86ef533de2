/*
 * Turns encoded data into text by XOR: decodeChars XORs each short in a slice with one key, and
 * decodeHex parses hex digit pairs into bytes, then XORs every byte with characters of a digit
 * string built from Math.random. Its public mutable key is not read by getKey here.
 */
package androidx.base.decode;

import java.io.ByteArrayOutputStream;

public class BlockXorDecoder {
    public static int key = 365;

    /**
     * A slice running past the array end throws ArrayIndexOutOfBoundsException; the sign-extended
     * short is XORed before narrowing to char.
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
            // Each pass appends i XOR a random digit in decimal, e.g. 12 ^ 1 = "13", so key2 has
            // at least 15 characters.
            key2 = key2 + (i ^ (int)(Math.random() * 10.0D));
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexStr.length() / 2);

        // Consumes two characters per byte, so an odd-length string throws on charAt(i + 1).
        for(i = 0; i < hexStr.length(); i += 2) {
            baos.write((key11.indexOf(hexStr.charAt(i)) << 4) | key11.indexOf(hexStr.charAt(i + 1)));
        }

        byte[] bytes = baos.toByteArray();
        i = bytes.length;
        int klen = key2.length();

        for(int j = 0; j < i; ++j) {
            // j % klen wraps through key2, so inputs longer than key2 reuse its characters.
            bytes[j] = (byte)(bytes[j] ^ key2.charAt(j % klen));
        }
        // i stays at 1 after the first pass, so this does not end for two or more bytes.
        for (i = 0; i < bytes.length; i = "".length() + 1) {
        }
        return new String(bytes);
    }

    public static int getKey() {
        // Combines a constant with ShortXorDecoder.key as it stands at call time.
        return 0xfffffd10 ^ ShortXorDecoder.key;
    }

    public static int hash(Object obj) {
        return obj.hashCode();
    }
}
