/*
 * Reports fingerprints of the app's signing certificates as colon-separated uppercase hex. The
 * three public getters ask getSignInfo for the current activity's signatures. getSignInfo reads
 * them from the package manager, digests each certificate with the named algorithm and caches the
 * resulting list per algorithm name in a static map. Each type is therefore computed once per
 * process, and later calls return the cached list even when the first attempt produced nothing.
 */
package com.dalnezo.playcity.bridge.androidnative;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.CTLogger;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class AndroidAppSigning {

    private static final String TAG = "AndroidAppSigning";

    public final static String MD5 = "MD5";

    public final static String SHA1 = "SHA1";

    public final static String SHA256 = "SHA256";

    /**
     * Keyed by the type string given to getSignInfo; every caller of a type gets the same list
     * object, so modifying it changes the cached value.
     */
    private static HashMap<String, ArrayList<String>> mSignMap = new HashMap<String, ArrayList<String>>();

    /**
     * Returns the first certificate's MD5 fingerprint, or "" when no activity is set or no
     * signature was read; the SHA1 and SHA256 getters below follow the same steps.
     */
    public static String getMD5() {
        String res = "";
        if (AndroidCommon.appActivity != null) {
            ArrayList<String> list = getSignInfo(AndroidCommon.appActivity,MD5);
            if(list == null || list.size() == 0){
                res = "";
            }else {
                res = list.get(0);
            }

            // Logging happens only in dev mode; a null entry is turned into "" so the getter never
            // returns null.
            if(res != null){
                if(AndroidCommon.isDev) {
                    CTLogger.devWithTag(TAG,"getMD5 res = " + res);
                }
            }else {
                res = "";
            }
        }
        return res;
    }

    public static String getSHA1() {
        String res = "";
        if (AndroidCommon.appActivity != null) {
            ArrayList<String> list = getSignInfo(AndroidCommon.appActivity,SHA1);
            if(list == null || list.size() == 0){
                res = "";
            }else {
                res = list.get(0);
            }

            if(res != null){
                if(AndroidCommon.isDev) {
                    CTLogger.devWithTag(TAG,"getSHA1 res = " + res);
                }
            }else {
                res = "";
            }
        }
        return res;
    }

    public static String getSHA256() {
        String res = "";
        if (AndroidCommon.appActivity != null) {
            ArrayList<String> list = getSignInfo(AndroidCommon.appActivity,SHA256);
            if(list == null || list.size() == 0){
                res = "";
            }else {
                res = list.get(0);
            }

            if(res != null){
                if(AndroidCommon.isDev) {
                    CTLogger.devWithTag(TAG,"getSHA256 res = " + res);
                }
            }else {
                res = "";
            }
        }
        return res;
    }

    /**
     * 取得签名信息
     */
    public static ArrayList<String> getSignInfo(Context cxt, String type) {
        // 参数校验
        if (cxt == null || type == null) {
            // Null means the inputs or the package name were unusable; nothing is cached in that
            // case.
            return null;
        }

        // 包名
        String packagname = cxt.getPackageName();
        if (packagname == null) {
            return null;
        }

        // 获取结果
        if (mSignMap.get(type) != null) {
            // A cached list is returned even when it is empty, so a lookup that failed on the
            // first call is not repeated.
            return mSignMap.get(type);
        }
        ArrayList<String> list = new ArrayList<String>();
        try {
            // getSignatures returns null on failure; iterating null then throws, the catch logs
            // it, and an empty list is cached.
            Signature[] signs = getSignatures(cxt, packagname);
            for (Signature sign : signs) {
                // Stays "error!" for a type other than the three constants, so an unknown type
                // yields one "error!" entry per certificate.
                String res = "error!";
                if (MD5.equals(type)) res = getSignatureByteString(sign, MD5);//16进制数组和冒号
                else if (SHA1.equals(type)) res = getSignatureByteString(sign, SHA1);
                else if (SHA256.equals(type)) res = getSignatureByteString(sign, SHA256);
                list.add(res);
            }
        } catch (Exception e) {
            // If a failure happens part-way, the entries already added are kept, and that partial
            // list is still cached below.
            CTLogger.devWithTag(TAG,"getSignInfo error = " + e.toString());
        }
        mSignMap.put(type, list);
        return list;
    }

    /**
     * 获取数组的每个Byte转为16进制，并用：符号分隔开即可
     */
    private static String getSignatureByteString(Signature sign, String type) {
        String res = "error!";
        byte[] cert = sign.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance(type);
            if (md != null) {
                byte[] publicKey = md.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aPublicKey : publicKey) {
                    // Setting bit 8 forces three hex digits, so substring(1, 3) keeps a
                    // zero-padded pair: byte 0x0A becomes 0x10A, then "10a", then "0A"; byte -1
                    // masks to 0xFF, giving "1ff" and then "FF".
                    String appendString = Integer.toHexString(0xFF & aPublicKey | 0x100)
                            .substring(1, 3).toUpperCase();
                    hexString.append(appendString);
                    hexString.append(":");
                }
                // Drops the trailing colon, so three bytes give a string such as "AB:0C:FF".
                res = hexString.substring(0, hexString.length() - 1).toString();
            }
        } catch (Exception e) {
            // An algorithm name that MessageDigest rejects lands here, and the method returns
            // "error!" instead of throwing.
            CTLogger.devWithTag(TAG,"getSignatureByteString error = " + e.toString());
        }
        return res;
    }

    /**
     * 获取数组的每个Byte转为16进制，连在一起
     */
    private static String getSignatureString(Signature sign, String type) {
        String res = "error!";
        byte[] hexBytes = sign.toByteArray();
        try {
            MessageDigest mDigest = MessageDigest.getInstance(type);
            if (mDigest != null) {
                byte[] digestBytes = mDigest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    sb.append(
                            Integer.toHexString((digestByte & 0xFF) | 0x100).substring(
                                    1, 3));
                }
                res = sb.toString();
            }
        } catch (Exception e) {
            CTLogger.devWithTag(TAG,"getSignatureString error = " + e.toString());
        }
        return res;
    }

    /**
     * 取得签名
     */
    private static Signature[] getSignatures(Context context, String pkgName) {
        Signature[] signatures;
        try {
            // GET_SIGNATURES asks the package manager to fill PackageInfo.signatures for the named
            // package.
            PackageInfo packageinfo = context.getPackageManager()
                    .getPackageInfo(pkgName,
                            PackageManager.GET_SIGNATURES);
            signatures = packageinfo.signatures;

        } catch (Exception e) {
            CTLogger.devWithTag(TAG,"getSignatures error = " + e.toString());
            return null;
        }
        return signatures;
    }
}
