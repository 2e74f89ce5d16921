package crypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and signs the order string that Alipay's app payment takes: the request parameters as
 * URL-encoded key=value pairs, then "sign=" with the RSA signature over the same pairs, sorted
 * and not encoded.
 */
public class AlipaySigner {

    /**
     * The parameters of an app payment order (method alipay.trade.app.pay) for the given amount,
     * with the order description as subject and body and a new order number.
     *
     * @param rsa2 sign with RSA2 (SHA256WithRSA) rather than RSA (SHA1WithRSA)
     */
    public static Map<String, String> buildOrderParam(String appId, boolean rsa2, String totalAmount, String body) {
        JSONObject bizContent = new JSONObject();
        try {
            bizContent.put("timeout_express", "30m");
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            bizContent.put("total_amount", totalAmount);
            bizContent.put("subject", body);
            bizContent.put("body", body);
            bizContent.put("out_trade_no", newOrderNumber());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", bizContent.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * The parameters as key=value pairs in key order, values URL-encoded, joined by "&".
     */
    public static String toOrderString(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * "sign=" and the URL-encoded signature over the parameters in key order, not encoded; the
     * signature is empty when the key cannot sign.
     */
    public static String signOrder(Map<String, String> params, String privateKey, boolean rsa2) {
        String sign = RsaSigner.sign(join(params, false), privateKey, rsa2);
        return "sign=" + (sign == null ? "" : encode(sign));
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            sb.append(key).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newOrderNumber() {
        return new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date())
                + (new Random().nextInt(90000) + 10000);
    }
}
