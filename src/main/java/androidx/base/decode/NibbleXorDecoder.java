/*
 * Offers XOR decoding helpers: decodeChars maps a short array slice through one key into
 * characters, and decodeHex parses hex digit pairs into bytes, then XORs every byte with a
 * repeating digit string made from Math.random. Its public mutable key is read by
 * ChainXorDecoder.getKey.
 */
package androidx.base.decode;

import java.io.ByteArrayOutputStream;

public class NibbleXorDecoder {
    public static int key = -438;

    /**
     * offset + length beyond the array end throws ArrayIndexOutOfBoundsException.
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
            // key11 gets the hex digits for 0 through 14; key2 gets i XOR a random digit as text.
            key11 = key11 + Integer.toHexString(i);
            key2 = key2 + (i ^ (int)(Math.random() * 10.0D));
        }

        // key11 is never empty, so this spins forever.
        while(key11.length() > 0) {
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexStr.length() / 2);

        for(i = 0; i < hexStr.length(); i += 2) {
            // Two characters form one byte: "1a" gives (1 << 4) | 10 = 26.
            baos.write((key11.indexOf(hexStr.charAt(i)) << 4) | key11.indexOf(hexStr.charAt(i + 1)));
        }

        byte[] bytes = baos.toByteArray();
        int length = bytes.length;
        int klen = key2.length();

        for(i = 0; i < length; ++i) {
            // Each byte flips by a digit character code from 48 to 57, wrapping with i % klen.
            bytes[i] ^= key2.charAt(i % klen);
        }

        return new String(bytes);
    }

    public static int getKey() {
        // Uses SlotXorDecoder.key as it stands when called.
        return 0xfffffeba ^ SlotXorDecoder.key;
    }

    public static int hash(Object obj) {
        return obj.hashCode();
    }
}
