/*
 * Encodes bytes to Base64 text and decodes it back with the standard alphabet A–Z, a–z, 0–9, '+'
 * and '/', using '=' as the pad character. The static block builds a 128-entry char-to-value table
 * and a 64-entry value-to-char table before any call. encode works on 3-byte groups and pads the
 * tail. decode first removes spaces, tabs and line breaks in place. It then checks each quad,
 * handles padding in the last one, and returns null for any malformed input instead of throwing.
 */
package com.caltedor.pinganmember.crypto;

public final class Base64 {

    private static byte[] decodeTable;

    private static char[] encodeTable;

    static {

        // PAD is declared further down with no initializer, so this assignment is the value it
        // keeps.
        PAD = '=';
        // Entries stay -1 for every ASCII code outside the alphabet, including '='; isBase64Char
        // relies on this to reject them.
        decodeTable = new byte[128];
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (int j = 90; j >= 65; j--) {
            decodeTable[j] = (byte) (j - 65);
        }
        for (int k = 122; k >= 97; k--) {
            decodeTable[k] = (byte) ((k - 97) + 26);
        }
        for (int l = 57; l >= 48; l--) {
            decodeTable[l] = (byte) ((l - 48) + 52);
        }
        decodeTable[43] = 62;
        decodeTable[47] = 63;
        encodeTable = new char[64];
        for (int i1 = 0; i1 <= 25; i1++) {
            encodeTable[i1] = (char) (i1 + 65);
        }
        int j1 = 0;
        for (int k1 = 26; k1 <= 51; k1++) {
            encodeTable[k1] = (char) (j1 + 97);
            j1++;
        }
        int l1 = 0;
        for (int i2 = 52; i2 <= 61; i2++) {
            encodeTable[i2] = (char) (l1 + 48);
            l1++;
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Compacts the non-whitespace chars to the front of the same array and returns their count.
     * Slots after that count keep stale chars and must be ignored.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null)
            return 0;
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i]))
                data[newSize++] = data[i];
        }

        return newSize;
    }

    private static char PAD;

    public static String encode(byte[] data) {
        if (data == null)
            return null;
        // For 4 input bytes, 32 bits give one full 24-bit group plus an 8-bit tail, so the output
        // is 8 chars ending in "==".
        int bit24Num = (data.length * 8) / 24;
        int bitTailNum = (data.length * 8) % 24;
        if (bit24Num == 0 && bitTailNum == 0) {
            return "";
        }
        int secCode;
        byte firstByte;
        byte secByte;
        byte firstCode;
        byte thirdByte;

        char out[] = new char[(bitTailNum != 0 ? bit24Num + 1 : bit24Num) * 4];
        int temp = 0;
        int tmp = 0;
        for (int k = 0; k < bit24Num; k++) {
            firstByte = data[temp++];
            secByte = data[temp++];
            thirdByte = data[temp++];
            secCode = secByte & 0xf;
            firstCode = (byte) (firstByte & 0x3);
            // For a negative byte, >> copies the sign bit into the top bits. The XOR clears the
            // two copied bits inside the low byte, and the byte cast drops the rest. For 0x80
            // (-128), -32 ^ 0xc0 narrows to 0x20, the same as an unsigned shift.
            int fifthCode = (firstByte & 0xffffff80) == 0 ? (byte) (firstByte >> 2)
                    : (byte) (firstByte >> 2 ^ 0xc0);
            int sixthCode = (secByte & 0xffffff80) == 0 ? (byte) (secByte >> 4)
                    : (byte) (secByte >> 4 ^ 0xf0);
            int seventhCode = (thirdByte & 0xffffff80) == 0 ? (byte) (thirdByte >> 6)
                    : (byte) (thirdByte >> 6 ^ 0xfc);
            out[tmp++] = encodeTable[fifthCode];
            out[tmp++] = encodeTable[sixthCode | firstCode << 4];
            out[tmp++] = encodeTable[seventhCode | secCode << 2];
            out[tmp++] = encodeTable[thirdByte & 0x3f];
        }

        // bitTailNum is always 0, 8 or 16. For 0 no case matches and the output has no padding.
        switch (bitTailNum) {

            case 8:
                firstByte = data[temp];
                firstCode = (byte) (firstByte & 0x3);
                int secCode1 = (firstByte & 0xffffff80) == 0 ? (byte) (firstByte >> 2)
                        : (byte) (firstByte >> 2 ^ 0xc0);
                out[tmp++] = encodeTable[secCode1];
                out[tmp++] = encodeTable[firstCode << 4];
                out[tmp++] = PAD;
                out[tmp++] = PAD;
                break;

            case 16:
                firstByte = data[temp];
                secByte = data[temp + 1];
                secCode = (byte) (secByte & 0xf);
                firstCode = (byte) (firstByte & 0x3);
                int cen1Code = (firstByte & 0xffffff80) == 0 ? (byte) (firstByte >> 2)
                        : (byte) (firstByte >> 2 ^ 0xc0);
                int cen2Code = (secByte & 0xffffff80) == 0 ? (byte) (secByte >> 4)
                        : (byte) (secByte >> 4 ^ 0xf0);
                out[tmp++] = encodeTable[cen1Code];
                out[tmp++] = encodeTable[cen2Code | firstCode << 4];
                out[tmp++] = encodeTable[secCode << 2];
                out[tmp++] = PAD;
                break;

        }
        return new String(out);
    }

    private static boolean isWhitespace(char chr) {
        return chr == ' ' || chr == '\r' || chr == '\n' || chr == '\t';
    }

    public static byte[] decode(String data) {
        if (data == null)
            return null;
        char rawData[] = data.toCharArray();
        int bit24Num = removeWhitespace(rawData);
        // Whitespace is not counted, so "QUJD\nRA==" passes with 8 chars. A count that is not a
        // multiple of 4 returns null.
        if (bit24Num % 4 != 0)
            return null;
        int sec24Num = bit24Num / 4;
        if (sec24Num == 0)
            return new byte[0];
        byte[] res = new byte[sec24Num * 3];
        char temp1, temp2, temp3, temp4;
        byte firstChar, secondChar, thirdChar, fourthChar;
        int i = 0;
        int j = 0;
        // Every quad but the last must hold four alphabet chars, so a '=' anywhere before the
        // final quad makes the method return null.
        for (int k = 0; k < sec24Num - 1; k++) {
            temp1 = rawData[i++];
            if (!isBase64Char(temp1))
                return null;
            temp2 = rawData[i++];
            if (!isBase64Char(temp2))
                return null;
            temp3 = rawData[i++];
            if (!isBase64Char(temp3))
                return null;
            temp4 = rawData[i++];
            if (!isBase64Char(temp4))
                return null;
            firstChar = decodeTable[temp1];
            secondChar = decodeTable[temp2];
            thirdChar = decodeTable[temp3];
            fourthChar = decodeTable[temp4];
            res[j++] = (byte) (firstChar << 2 | secondChar >> 4);
            // >> binds tighter than &, and decoded values are 0–63, so this takes bits 5–2 of the
            // third char.
            res[j++] = (byte) ((secondChar & 0xf) << 4 | thirdChar >> 2 & 0xf);
            res[j++] = (byte) (thirdChar << 6 | fourthChar);
        }

        // last quad may carry padding
        temp1 = rawData[i++];
        if (!isBase64Char(temp1))
            return null;
        temp2 = rawData[i++];
        if (!isBase64Char(temp2))
            return null;
        firstChar = decodeTable[temp1];
        secondChar = decodeTable[temp2];
        temp3 = rawData[i++];
        temp4 = rawData[i++];
        if (isBase64Char(temp3) && isBase64Char(temp4)) {
            thirdChar = decodeTable[temp3];
            fourthChar = decodeTable[temp4];
            res[j++] = (byte) (firstChar << 2 | secondChar >> 4);
            res[j++] = (byte) ((secondChar & 0xf) << 4 | thirdChar >> 2 & 0xf);
            res[j++] = (byte) (thirdChar << 6 | fourthChar);
            return res;
        }
        // Two pads mean one output byte, and the low 4 bits of the second char must be zero. For
        // "QQ==", 'Q' is 16, so 16 << 2 | 16 >> 4 gives 65.
        if (isPad(temp3) && isPad(temp4)) {
            if ((secondChar & 0xf) != 0)
                return null;
            byte[] tmp = new byte[(sec24Num - 1) * 3 + 1];
            System.arraycopy(res, 0, tmp, 0, (sec24Num - 1) * 3);
            tmp[j] = (byte) (firstChar << 2 | secondChar >> 4);
            return tmp;
        }
        // One pad means two output bytes, and the low 2 bits of the third char must be zero. A pad
        // followed by a data char reaches the else branch and returns null.
        if (!isPad(temp3) && isPad(temp4)) {
            thirdChar = decodeTable[temp3];
            if ((thirdChar & 3) != 0)
                return null;
            byte[] tmp = new byte[(sec24Num - 1) * 3 + 2];
            System.arraycopy(res, 0, tmp, 0, (sec24Num - 1) * 3);
            tmp[j++] = (byte) (firstChar << 2 | secondChar >> 4);
            tmp[j] = (byte) ((secondChar & 0xf) << 4 | thirdChar >> 2 & 0xf);
            return tmp;
        } else {
            return null;
        }
    }

    private static boolean isPad(char ch) {
        return ch == PAD;
    }

    private static boolean isBase64Char(char ch) {
        // The bound check comes first, so chars at or above 128 never index past the 128-entry
        // table.
        return ch < '\200' && decodeTable[ch] != -1;
    }
}
