/*
 * Converts a byte array to a lowercase hexadecimal string, two characters per byte, returning null
 * for a null or empty array.
 */
package com.b.a.a.hex;

/**
 * 16进制转换
 */
public abstract class HexUtils2 {

    /**
     * 将byte转换为16进制, 空数组或null返回null
     */
    public static String toHex(byte[] rawBytes) {
        String bytesAsString = null;

        if (rawBytes != null && rawBytes.length != 0) {
            // Each byte becomes two nibble values 0-15 stored as chars, high nibble first. Masking
            // with 0xF0 after sign extension keeps the shift in range, so byte -1 (0xFF) gives 15
            // and 15, which the second loop prints as "ff".
            char[] processedBytes = new char[2 * rawBytes.length];
            int processedByteIndex = 0;
            for (int rawByteIndex = 0; rawByteIndex < rawBytes.length; rawByteIndex++) {
                byte rawByte = rawBytes[rawByteIndex];

                // 取高四位字节,与0xf0相与,然后右移4位
                processedBytes[processedByteIndex++] = (char) ((rawByte & 0xF0) >> 4);
                // 取低四位字节,与0x0f相与
                processedBytes[processedByteIndex++] = (char) (rawByte & 0x0F);
            }

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < processedBytes.length; i++) {
                int bite = processedBytes[i];
                stringBuffer.append(Integer.toHexString(bite));
            }

            bytesAsString = stringBuffer.toString();
        }

        return bytesAsString;
    }
}
