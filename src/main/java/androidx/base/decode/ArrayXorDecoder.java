/*
 * Converts encoded data to text by XOR: decodeChars maps a slice of a short array through one int
 * key into characters, while decodeHex parses hex digit pairs into bytes and XORs a leading run of
 * them with a digit string built from Math.random. The public mutable key is read by
 * HexXorDecoder.getKey.
 */
package androidx.base.decode;

import java.io.ByteArrayOutputStream;

public class ArrayXorDecoder {
    public static int key = -34;
    private static final short[] encodedTable = {475, 1155};

    /**
     * Each char is the low 16 bits of the sign-extended short XOR key; offset + length past the
     * array end throws ArrayIndexOutOfBoundsException.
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
        // key11 becomes toHexString(0) to toHexString(14), so indexOf gives a digit's value; key2
        // appends i XOR a random digit, e.g. 12 ^ 1 = "13", so its length varies.
        for(i = 0; i < 15; ++i) {
            key11 = key11 + Integer.toHexString(i);
            key2 = key2 + (i ^ (int)(Math.random() * 10.0D));
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexStr.length() / 2);

        // An odd-length input throws on charAt(i + 1); "1a" gives (1 << 4) | 10 = 26.
        for(i = 0; i < hexStr.length(); i += 2) {
            baos.write((key11.indexOf(hexStr.charAt(i)) << 4) | key11.indexOf(hexStr.charAt(i + 1)));
        }

        byte[] bytes = baos.toByteArray();
        String decoded = CharXorDecoder.decodeChars(encodedTable, 0, 1, 442);

        // Each decodeChars call here yields one character, so this loop never exits.
        while(decoded.length() > 0) {
            decoded = "";
            if ("".length() == 0) {
                decoded = SlotXorDecoder.decodeChars(encodedTable, 1, 1, 1250);
            }
        }

        // The length of decoded, not of bytes, sets how many leading bytes are XORed.
        int length = decoded.length();
        int klen = key2.length();

        for(int j = 0; j < length; ++j) {
            // key2 holds only digit characters, so each byte flips by a code from 48 to 57.
            bytes[j] ^= key2.charAt(j % klen);
        }
        for (i = 0; i < bytes.length; i = "".length() + 1) {
        }

        return new String(bytes);
    }

    public static int getKey() {
        // Reads TableXorDecoder.key at call time, so changing that field changes the result.
        return 0xffffff4c ^ TableXorDecoder.key;
    }

    public static int hash(Object obj) {
        return obj.hashCode();
    }
}
