/*
 * Signs UTF-8 text with SHA1withRSA using a Base64 PKCS#8 private key and returns the Base64
 * signature. Any exception is printed and yields null.
 */
package com.caltedor.pinganmember.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名--采用BC方式
 */
public class RsaSigner {
    public static String sign(String content, String b64PrivateKey) {
        String signString = null;
        try {
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec5 = new PKCS8EncodedKeySpec(Base64.decode(b64PrivateKey));
            // Requests the "BC" provider by name, so the key factory throws unless that provider
            // is installed. The catch then turns this into a null result.
            KeyFactory e = KeyFactory.getInstance("RSA", "BC");
            PrivateKey myprikey = e.generatePrivate(pkcs8EncodedKeySpec5);
            Signature sig = Signature.getInstance("SHA1WithRSA");
            sig.initSign(myprikey);
            sig.update(content.getBytes("UTF-8"));
            byte[] signed = sig.sign();
            signString = Base64.encode(signed);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return signString;
    }

}
