/*
 * Produces a Base64 RSA signature of a UTF-8 string from a Base64 PKCS#8 private key, with a flag
 * choosing SHA-256 or SHA-1; any failure returns null instead of throwing.
 */
package crypto;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 签名处理
 */
public class RsaSigner {

    /**
     * 编码
     */
    private static final String UTF8_CHARSET = "UTF-8";

    /**
     * 签名算法
     */
    private static final String SHA1_SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * 签名算法
     */
    private static final String SHA256_SIGN_ALGORITHM = "SHA256WithRSA";

    /**
     * 密钥算法
     */
    private static final String KEY_ALGORITHM = "RSA";

    public static String sign(String content, String privateKey, boolean useSha256) {
        try {
            // The key must be Base64 text of a PKCS#8 encoding; a key in another format fails in
            // generatePrivate and ends in the catch.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Coder.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
            Log.d("tag", "keyf: " + keyf);
            PrivateKey priKey = keyf.generatePrivate(keySpec);
            Signature signature = Signature.getInstance(signatureAlgorithm(useSha256));
            signature.initSign(priKey);
            // A verifier must hash the same UTF-8 bytes, or the signature will not match.
            signature.update(content.getBytes(UTF8_CHARSET));
            byte[] signed = signature.sign();
            return Base64Coder.encode(signed);
        } catch (Exception ex) {
            // Key, algorithm and encoding errors all end here, so callers must check for null.
            ex.printStackTrace();
            return null;
        }
    }

    private static String signatureAlgorithm(boolean useSha256) {
        // For example, true selects SHA256WithRSA and false selects SHA1WithRSA.
        return useSha256 ? SHA256_SIGN_ALGORITHM : SHA1_SIGN_ALGORITHM;
    }
}
