/*
 * Converts encoded data to text by XOR: decodeChars maps a short array slice through one key, and
 * decodeHex parses hex digit pairs into bytes, then XORs a leading run with a random digit string.
 * The run length comes from decoding entries of encodedTable through CharXorDecoder and
 * SlotXorDecoder. The public key is read by ArrayXorDecoder.getKey, ShortXorDecoder.getKey and
 * this class's getKey.
 */
package androidx.base.decode;

import java.io.ByteArrayOutputStream;

public class TableXorDecoder {
    public static int key = -912;
    private static final short[] encodedTable = {2053, 1896};

    /**
     * Each char is the low 16 bits of the sign-extended short XOR key; a slice past the end
     * throws.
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
            // key11 holds toHexString(0) to toHexString(14); key2 appends i XOR a random digit,
            // e.g. 12 ^ 1 = "13".
            key2 = key2 + (i ^ (int)(Math.random() * 10.0D));
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexStr.length() / 2);

        for(i = 0; i < hexStr.length(); i += 2) {
            // An odd-length string throws on charAt(i + 1); "1a" writes (1 << 4) | 10 = 26.
            baos.write((key11.indexOf(hexStr.charAt(i)) << 4) | key11.indexOf(hexStr.charAt(i + 1)));
        }

        byte[] bytes = baos.toByteArray();
        // Only the first entry of encodedTable is decoded here, yielding a single character.
        String decoded = CharXorDecoder.decodeChars(encodedTable, 0, 1, 2148);

        // Each decodeChars call here yields one character, so this loop never exits.
        while(decoded.length() > 0) {
            decoded = "";
            if ("".length() == 0) {
                decoded = SlotXorDecoder.decodeChars(encodedTable, 1, 1, 1801);
            }
        }

        // The length of decoded, not of the input, sets how many leading bytes get XORed.
        int length = decoded.length();
        int klen = key2.length();

        for(int j = 0; j < length; ++j) {
            // Each byte flips by a digit code from 48 to 57, cycling with j % klen.
            bytes[j] ^= key2.charAt(j % klen);
        }
        for (i = 0; i < bytes.length; i = "".length() + 1) {
        }

        return new String(bytes);
    }

    public static int getKey() {
        // Reads this class's own mutable key at call time.
        return 0xfffffd7b ^ key;
    }

    public static int hash(Object obj) {
        // obj.hashCode() throws NullPointerException for a null argument.
        return obj.hashCode();
    }
}
