/*
 * Turns input into MD5 hex digests: md5String hashes a string's bytes in the platform default
 * charset, md5Bytes hashes a byte array, and md5File streams a file through the digest in 1 KB
 * chunks. The first two emit lowercase hex, while md5File goes through toHex and emits uppercase,
 * so digests from different methods need a case-insensitive comparison.
 */
package com.norverex.kcnew.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	
	public static String md5String(String in)
	{
		byte[] bytes = in.getBytes();
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
		} 
		catch (Exception e)
		{
			// If MD5 is unavailable the input comes back unhashed.
			return in;
		}
		md.reset();
		md.update(bytes);
		bytes = md.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i)
		{
			// Bytes whose hex form is a single digit get a leading zero, so each byte yields
			// exactly two lowercase characters, e.g. 0x0a gives 0a.
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1)
			{
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & bytes[i]));
			}
			else
			{
				md5StrBuff.append(Long.toString(0xFF & bytes[i], 16));
			}
		}
		return md5StrBuff.toString();
	}
	
	public static String md5Bytes(byte[] bytes) {
		if (bytes == null)
			return null;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			// Null input gives null; if MD5 is unavailable the array's identity string is returned
			// instead of a digest.
			return bytes.toString();
		}
		md.reset();
		md.update(bytes);
		bytes = md.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i) {
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & bytes[i]));
			} else {
				md5StrBuff.append(Long.toString(0xFF & bytes[i], 16));
			}
		}
		return md5StrBuff.toString();
	}

    /**
     * MD5校验 文件
     *
     * @param filePath 文件路径
     */
    public static String md5File(String filePath) {

        InputStream is = null;
        byte[] buffer = new byte[1024];
        int read = 0;
        try {
            is = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            is.close();
            byte[] encryptedBytes = digest.digest();
            return toHex(encryptedBytes);
        } catch (Exception e) {
            // Any failure, such as a missing file, yields null.
            return null;
        }
    }

    public static String toHex(byte[] resultBytes) {
        StringBuilder sb = new StringBuilder(resultBytes.length * 2);
        for (int i = 0; i < resultBytes.length; i++) {
            // High nibble then low nibble, e.g. 0x3F gives 3 then F.
            sb.append(HEX_DIGITS[(resultBytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[resultBytes[i] & 0x0f]);
        }
        return sb.toString();
    }
}
