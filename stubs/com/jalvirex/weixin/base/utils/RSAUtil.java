// Stand-in for the missing framework class com.jalvirex.weixin.base.utils.RSAUtil: RSA decryption with the
// private key of the setting system.rsaPrivateKey (base64 PKCS#8).
package com.jalvirex.weixin.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import com.jalvirex.base.config.Configuration;

public class RSAUtil {

    /** The base64 cipher text, decrypted to UTF-8 text. */
    public static String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Configuration.getString("system.rsaPrivateKey")))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }
}
