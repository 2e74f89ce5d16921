package crypto;

import android.util.Base64;

/**
 * Base64 for keys and signatures, on Android's coder: decoding accepts line breaks, encoding
 * writes one line.
 */
public class Base64Coder {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
