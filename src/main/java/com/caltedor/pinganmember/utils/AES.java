/*
 * Encrypts and decrypts with one fixed SecretKeySpec, returning text as UTF-8 and ciphertext as
 * Base64 through the app's own Base64 class. Each call creates and initialises a new Cipher, so no
 * cipher state carries over between calls. encrypt takes raw bytes while decrypt returns a UTF-8
 * string, so a round trip of text needs its UTF-8 bytes passed in.
 */
package com.caltedor.pinganmember.utils;

import com.caltedor.pinganmember.crypto.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密 (ECB/PKCS5Padding)，密文为 Base64 字符串。密钥固定在此类中，与服务器一致 (测试用，非真实密钥)。
 */
public class AES {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * The key bytes are the UTF-8 encoding of the literal; AES accepts only 16, 24 or 32 bytes, so
     * a literal of another length makes init fail.
     */
    private final SecretKeySpec key = new SecretKeySpec("PinganMemberTest".getBytes(UTF_8), "AES");

    /**
     * 加密，返回 Base64 (不换行)
     */
    public String encrypt(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encode(cipher.doFinal(plain));
        } catch (Exception e) {
            // Checked crypto exceptions become an unchecked IllegalStateException, so no value is
            // returned on failure.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密 Base64 密文，返回明文
     */
    public String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(cipherText)), UTF_8);
        } catch (Exception e) {
            // Any failure in decoding or decrypting comes out as IllegalArgumentException wrapping
            // the cause.
            throw new IllegalArgumentException(e);
        }
    }
}
