/*
 * Returns 64 hex characters for the 32-byte digest, or an empty string when anything throws, such
 * as a null message or secret.
 */
package com.taltanix.lib.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {

    /**
     * HMAC-SHA256 签名，返回小写十六进制
     */
    public static String sha256_HMAC(String message, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                // Masking gives 0 to 255, printed as two digits: -1 becomes ff, 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
