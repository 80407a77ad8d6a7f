/*
 * Decodes hex text to bytes two characters at a time, rejecting odd lengths and non-hex characters
 * with IllegalArgumentException.
 */
package com.caltedor.pinganmember.utils;

/**
 * 16进制解码 (编码见 com.b.a.a.hex.HexUtils2.toHex)
 */
public class HexUtils {

    /**
     * 16进制字符 (大小写均可) 转为字节数组
     */
    public static byte[] decodeHex(char[] data) {
        if ((data.length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            // The high nibble comes from the even index: "a9" gives 10 << 4 | 9 = 169, which is
            // stored as byte -87.
            out[i] = (byte) (toDigit(data[2 * i]) << 4 | toDigit(data[2 * i + 1]));
        }
        return out;
    }

    private static int toDigit(char ch) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + ch);
        }
        return digit;
    }
}
