/*
 * String helpers for building a quoted SQL like condition, converting between strings and
 * Base64-encoded gzip data, and bumping the last character of a key. compress gzips the
 * platform-default bytes and Base64-encodes them; decompress reverses both steps and decodes the
 * bytes with the platform default charset, so a round trip keeps the text when both run under the
 * same default.
 */
package com.norverex.kcnew.utils;

import android.util.Base64;

import com.example.administrator.utilcode.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipStringUtils {


    /**
     * 函数功能：这段代码通常用于为 SQL 查询构建一个 like 条件，以便在数据库中查找包含特定字符串的记录。
     * 匹配串中的双引号会被转义。
     *
     * @param columnName
     * @param string
     * @return
     */

    public static String buildLikeClause(String columnName, String string) {
        // Doubling each double quote keeps the text inside the quoted pattern: column name with
        // text a"b gives name like "%a""b%"; a null text becomes the letters null through
        // String.valueOf.
        return columnName + " like \"%" + String.valueOf(string).replace("\"", "\"\"") + "%\"";
    }


    /**
     * 函数功能：将 Base64 编码的 GZIP 数据解压为字符串，失败时返回 null。
     *
     * @param compressedStr
     * @return
     */
    public static String decompress(String compressedStr) {
        if (compressedStr == null) {
            return null;
        }
        String res = null;
        GZIPInputStream gunzip = null;
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Only IOException is caught below, so a gzip format error yields null while
            // exceptions of other types propagate to the caller.
            byte[] compressed = Base64.decode(compressedStr, Base64.DEFAULT);
            in = new ByteArrayInputStream(compressed);
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = gunzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            res = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gunzip != null) {
                try {
                    gunzip.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        LogUtils.log("压缩","decompressed: " + res);
        return res;
    }

    /**
     * 函数功能：对字符串末尾的数字做自增操作。
     *
     * @param key
     * @return
     */
    public static String incrementNumber(String key) {
        if (key.length() == 1) {
            // Adds one to the last character read as a digit, so "a9" becomes "a10" and "5"
            // becomes "6"; a non-digit last character throws NumberFormatException.
            return "" + (Integer.parseInt(key) + 1);
        } else {
            return key.substring(0, key.length() - 1) + (Integer.parseInt(key.substring(key.length() - 1)) + 1);
        }
    }

    /**
     * 函数功能：将字符串的最后一个字符替换为其字符码加一后的字符。
     *
     * @param key
     * @return
     */
    public static String incrementLastChar(String key) {
        if (key.length() == 1) {
            return "" + (char) (getLastCharCode(key.substring(key.length() - 1)) + 1);
        } else {
            // Replaces the last character with the next char code, so "ab" becomes "ac".
            return key.substring(0, key.length() - 1) + (char) (getLastCharCode(key.substring(key.length() - 1)) + 1);
        }
    }

    /**
     * 函数功能：返回字符串最后一个字符的字符码。
     *
     * @param key
     * @return
     */
    public static int getLastCharCode(String key) {
        char[] c = key.substring(key.length() - 1).toCharArray();
        return c.length > 0 ? c[0] : 0;
    }

    public static String compress(String source) {
        if (source == null || source.length() == 0) {
            return source;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(out);
            gos.write(source.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gos != null) try {
                // Closing the gzip stream writes its trailer into out, and finally completes
                // before toByteArray below, so the encoded data is whole.
                gos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }


}
