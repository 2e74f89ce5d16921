/*
 * Builds signed query strings for requests. A timestamp and the device key from KTVControlUtils
 * are signed by sorting the parameter names, joining key=value pairs with "&", prefixing a secret
 * and hashing with Md5Utils.md5String. The three sign helpers each fix their own key set, while
 * signParams signs any map with a built-in secret. Each query builder reads the clock once, so the
 * timestamp in the query is the one that was signed.
 */
package com.norverex.kcnew.utils;

import com.example.administrator.utilcode.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 常用接口用到的使用数据签名帮助工具类
 *
 */

public class SignUtils {
    public static String getProductName() {
        return "norverex";
    }

    /**
     * Each query is signed when it is built, from the device key and the current time, so there
     * is nothing to prepare here.
     */
    public static void init() {
    }

    /**
     * The signed text is the secret followed by the sorted key=value pairs joined by "&", then
     * hashed with MD5. For example, ktvBoxId "A1" and timestamp "123" hash secret +
     * "ktvBoxId=A1&timestamp=123".
     */
    public static String signWithBoxId(String ktvBoxId, String timestamp, String signSecret) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("ktvBoxId", ktvBoxId);
        paramMap.put("timestamp", timestamp);
        Set<String> set = paramMap.keySet();
        List<String> sortedKeys = new ArrayList<>();
        for (String key : set) {
            // The "signature" key is skipped so a signature never signs itself; in this fixed
            // two-key map it never occurs.
            if (!"signature".equals(key)) {
                sortedKeys.add(key);
            }
        }
        // Strings sort by char code, so "ktvBoxId" comes before "timestamp", and any upper-case
        // name comes before lower-case ones.
        Collections.sort(sortedKeys);
        StringBuilder keysAndValues = new StringBuilder();
        for (String key : sortedKeys) {
            keysAndValues.append(key).append("=").append(paramMap.get(key)).append("&");
        }
        // Drops the trailing "&" left by the loop.
        keysAndValues.deleteCharAt(keysAndValues.length() - 1);
        return Md5Utils.md5String(signSecret + keysAndValues.toString());
    }

    private static String signWithUid(String uid, String timestamp, String signSecret) {
        Map<String, String> paramMap = new HashMap<>();
        // With keys uid and timestamp, the signed text is secret + "timestamp=" + timestamp +
        // "&uid=" + uid, since timestamp sorts first.
        paramMap.put("uid", uid);
        paramMap.put("timestamp", timestamp);
        Set<String> set = paramMap.keySet();
        List<String> sortedKeys = new ArrayList<>();
        for (String key : set) {
            if (!"signature".equals(key)) {
                sortedKeys.add(key);
            }
        }
        Collections.sort(sortedKeys);
        StringBuilder keysAndValues = new StringBuilder();
        for (String key : sortedKeys) {
            keysAndValues.append(key).append("=").append(paramMap.get(key)).append("&");
        }
        keysAndValues.deleteCharAt(keysAndValues.length() - 1);
        return Md5Utils.md5String(signSecret + keysAndValues.toString());
    }

    private static String signWithName(String ktvBoxId, String timestamp, String signSecret, String name) {
        Map<String, String> paramMap = new HashMap<>();
        // Sorted, the three keys give "ktvBoxId=...&name=...&timestamp=..."; a null name is
        // appended as the text "null".
        paramMap.put("ktvBoxId", ktvBoxId);
        paramMap.put("name", name);
        paramMap.put("timestamp", timestamp);
        Set<String> set = paramMap.keySet();
        List<String> sortedKeys = new ArrayList<>();
        for (String key : set) {
            if (!"signature".equals(key)) {
                sortedKeys.add(key);
            }
        }
        Collections.sort(sortedKeys);
        StringBuilder keysAndValues = new StringBuilder();
        for (String key : sortedKeys) {
            keysAndValues.append(key).append("=").append(paramMap.get(key)).append("&");
        }
        keysAndValues.deleteCharAt(keysAndValues.length() - 1);
        return Md5Utils.md5String(signSecret + keysAndValues.toString());
    }

    public static String buildUidSignedQuery() {
        // Read once, so the query and the signature carry the same millisecond value.
        String mTimestamp = String.valueOf(System.currentTimeMillis());
        String mKtvBoxId = KTVControlUtils.getInstance().getDeviceKey();
        String mSignSecret = "YOUR_UID_SIGN_SECRET";//secret
        // The device key is signed under the uid key, with the uid-specific secret constant.
        String mSignature = signWithUid(mKtvBoxId, mTimestamp, mSignSecret);
        // Query parameters are in a fixed order, not the sorted order; only the signed text is
        // sorted.
        String mSignQuery = "?timestamp=" + mTimestamp + "&uid=" + mKtvBoxId +
                "&signature=" + mSignature;
        return mSignQuery;
    }

    public static String buildBoxIdSignedQuery() {
        String mTimestamp = String.valueOf(System.currentTimeMillis());
        String mKtvBoxId = KTVControlUtils.getInstance().getDeviceKey();
        String mSignSecret = "YOUR_SIGN_SECRET";//secret
        // Signs the device key as ktvBoxId and sends it under the same name.
        String mSignature = signWithBoxId(mKtvBoxId, mTimestamp, mSignSecret);
        String mSignQuery = "?timestamp=" + mTimestamp + "&ktvBoxId=" + mKtvBoxId +
                "&signature=" + mSignature;
        return mSignQuery;
    }

    public static String buildNameSignedQuery(String name) {
        String mTimestamp = String.valueOf(System.currentTimeMillis());
        String mKtvBoxId = KTVControlUtils.getInstance().getDeviceKey();
        String mSignSecret = "YOUR_SIGN_SECRET";//secret
        // Signs ktvBoxId, name and timestamp; the returned query carries timestamp, uid and
        // signature.
        String mSignature = signWithName(mKtvBoxId, mTimestamp, mSignSecret, name);
        String mSignQuery = "?timestamp=" + mTimestamp + "&uid=" + mKtvBoxId +
                "&signature=" + mSignature;
        return mSignQuery;
    }


    public static String buildSignedUidQuery() {
        String mTimestamp = String.valueOf(System.currentTimeMillis());
        String mKtvBoxId = KTVControlUtils.getInstance().getDeviceKey();
        String mSignSecret = "YOUR_SIGN_SECRET";//secret
        // Same steps as buildUidSignedQuery except for the secret constant passed in and the
        // logged query.
        String mSignature = signWithUid(mKtvBoxId, mTimestamp, mSignSecret);
        String mSignQuery = "?timestamp=" + mTimestamp + "&uid=" + mKtvBoxId +
                "&signature=" + mSignature;
        LogUtils.print("uid：", mSignQuery);
        return mSignQuery;
    }

    /**
     * 对请求参数进行签名
     *
     * @param params 签名参数
     * @return 签名字符串
     */
    public static String signParams(Map<String, String> params) {
        // Reads the caller's map without changing it. Any "signature" entry is left out, so a map
        // that still holds its previous signature signs to the same value.
        Set<String> set = params.keySet();
        List<String> sortedKeys = new ArrayList<>();
        for (String key : set) {
            if (!"signature".equals(key)) {
                sortedKeys.add(key);
            }
        }
        Collections.sort(sortedKeys);
        StringBuilder keysAndValues = new StringBuilder();
        for (String key : sortedKeys) {
            keysAndValues.append(key).append("=").append(params.get(key)).append("&");
        }
        // With no keys besides "signature", the builder is empty and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        keysAndValues.deleteCharAt(keysAndValues.length() - 1);
        // Example: {b=2, a=1, signature=x} signs the secret followed by "a=1&b=2".
        String buf = "YOUR_SIGN_SECRET" + keysAndValues.toString();
        return Md5Utils.md5String(buf);
    }
}
