package pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The fields of the map that Alipay's payV2 returns: resultStatus ("9000" is paid) and result.
 * A missing map or key leaves the field null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        this(rawResult, false);
    }

    /**
     * @param removeBrackets strip the braces that may enclose each value
     */
    public PayResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = value(rawResult.get("resultStatus"), removeBrackets);
        result = value(rawResult.get("result"), removeBrackets);
    }

    private static String value(String raw, boolean removeBrackets) {
        if (!removeBrackets || TextUtils.isEmpty(raw)) {
            return raw;
        }
        String value = raw.startsWith("{") ? raw.substring(1) : raw;
        return value.endsWith("}") ? value.substring(0, value.length() - 1) : value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
