/*
 * Builds a signed authentication query string. Each call recomputes an expiry five minutes ahead
 * and an HMAC-SHA1 signature over the access id and that expiry. It then URL-encodes the access
 * id, expiry and signature into AccessID, Expires and Signature parameters.
 */
package uk.co.mivotor.seospider.api.moz;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MozUrlSigner {
    private static final Logger logger = LogManager.getLogger(MozUrlSigner.class);

    private final String secretKey;
    private final String accessId;

    /**
     * Written by computeSignature and read by buildQueryString within the same call, so every
     * query string carries a fresh expiry.
     */
    private String signature;
    private String expires;

    public MozUrlSigner(String secretKey, String accessId) {
        this.secretKey = secretKey;
        this.accessId = accessId;
    }

    public String buildQueryString() {
        // Must run first: it sets expires and signature, which are null before the first call.
        computeSignature();

        StringBuilder sb = new StringBuilder();
        sb.append("AccessID=")
                .append(urlEncode(accessId))
                .append("&");

        sb.append("Expires=")
                .append(urlEncode(expires))
                .append("&");

        sb.append("Signature=")
                .append(urlEncode(signature));

        return sb.toString();
    }

    private String urlEncode(String str) {
        // Base64 output can contain '+', '/' and '=', which URLEncoder turns into %2B, %2F and %3D
        // so they survive in a query string; if encoding fails, the empty initial value is
        // returned.
        String urlEncoded = "";
        try {
            urlEncoded = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            logger.error("URLEncoder.encode failed " + ex, ex);
        }
        return urlEncoded;
    }

    private void computeSignature() {
        // The expiry is in epoch seconds; for example, a current time of 1000 gives 1300.
        long expire = Instant.now().getEpochSecond() + 5 * 60; // 5 minutes from now

        this.expires = Long.toString(expire);
        // The signed text is the access id, a newline, then the expiry digits, such as 1300.
        String stringToSign = accessId + "\n" + expire;

        // getBytes() with no argument uses the platform default charset, here and for the signed
        // text.
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "HmacSHA1");
        String sig = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            byte[] signature = mac.doFinal(stringToSign.getBytes());
            // The 20-byte HMAC-SHA1 result becomes a 28-character Base64 string.
            sig = Base64.getEncoder().encodeToString(signature);
        } catch (NoSuchAlgorithmException | InvalidKeyException ex) {
            // On failure the signature stays empty, and the query string is still built with an
            // empty Signature value.
            logger.error("calculateSignature failed " + ex, ex);
        }

        signature = sig;
    }
}
