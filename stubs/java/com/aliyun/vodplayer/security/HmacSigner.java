// Stand-in for the Aliyun video player SDK's HmacSigner (not served by Maven Central): HMAC-SHA1 in Base64.
package com.aliyun.vodplayer.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request strings.
 */
public class HmacSigner {

    private static final String ALGORITHM = "HmacSHA1";

    /** The Base64 HMAC-SHA1 of data under key (both UTF-8). */
    public static String sign(String data, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new SignatureException("signing failed: " + e.getMessage());
        }
    }
}
