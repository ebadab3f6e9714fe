/*
 * Produces identifiers: a lowercase hex MD5 digest of a string, and a random UUID with its dashes
 * removed.
 */
package com.zenratra.downloader.file;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class IdUtil {

    // 获取 MD5 哈希值
    public static String getMD5(String str) {
        // Null or empty input returns an empty string, and so does a missing MD5 algorithm.
        if(TextUtils.isEmpty(str)){
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(0xff & b);
                // Pads single-digit bytes: 0x0a gives "a", which is written as "0a", so the digest
                // is always 32 characters long.
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取 UUID
    public static String getUUID() {
        // Leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

}
