/*
 * Static string helpers: null and empty tests that also treat the text "null" as null, building a
 * quoted JSON key/value fragment, taking a file name from a URL path, MD5 hex hashing, date
 * formatting, a memory usage log dump, and simple phone and mail format checks. The methods share
 * no state. Only PwdToMD5 uses the private hex encoder.
 */
package com.cyvetra.trafficmonitoring20.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isNull(String str) {
        // Treats the literal lowercase text "null", as it can appear in parsed JSON, like a null
        // reference; "NULL" is not matched.
        return null == str || "null".equals(str);
    }

    public static boolean isNullOrEmpty(String param) {
        // Trims first, so a blank string such as "  " counts as empty.
        return isNull(param) || param.trim().length() == 0;
    }

    public static boolean isSet(String param) {
        // Unlike isNullOrEmpty, it neither trims nor checks for "null", so " " and "null" both
        // count as set.
        return null != param && param.length() != 0;
    }

    /**
     * Key and value go in without escaping, e.g. ("a", "1") gives "a":"1" with no surrounding
     * braces.
     */
    public static String JsonKeyValue(String key, String value){
        StringBuffer strB = new StringBuffer();
        strB.append("\"");
        strB.append(key);
        strB.append("\":");
        strB.append("\"");
        strB.append(value);
        strB.append("\"");
        return strB.toString();
    }

    /**
     * 获取文件名
     *
     * @param name
     * @return
     */
    public static String getFileNameByHttp(String name) {
        String fileName = "";
        if (isSet(name)) {
            String[] tempAry = name.split("/");
            fileName = tempAry[tempAry.length - 1];
        }
        return fileName;
    }


    /**
     * If the digest or the encoding is unavailable, the input is returned unchanged rather than
     * hashed.
     */
    public static String PwdToMD5(String pwd) {
        try {
            // 得到一个信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            byte[] result = digest.digest(pwd.getBytes("UTF-8"));
            pwd = getString(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return pwd;
    }


    private static String getString(byte[] b) {
        StringBuffer buf = new StringBuffer(b.length * 2);
        for (byte tempb : b) {
            // Pads bytes below 16 with a zero so that each byte yields exactly two hex digits,
            // e.g. 0x0a becomes "0a", and a 16-byte MD5 gives 32 characters.
            if ((tempb & 0xff) < 16)
                buf.append("0");
            buf.append(Integer.toHexString(tempb & 0xff));
        }
        return buf.toString();
    }


    /**
     * 拼接回车符
     *
     * @param str
     * @return
     */
    public static String AddEnter(String str) {
        return str + "\r\n";
    }

    /**
     * 获取时间显示值
     *
     * @param time
     * @param type 0 yyyy-MM-dd HH:mm:ss 1 yyyy-MM-dd 2 yyyy.MM.dd
     * @return
     */
    public static String getDateString(long time, int type) {
        // Any type other than 1 or 2 falls back to the full date-time pattern; formatting uses the
        // default time zone.
        String str = "yyyy-MM-dd HH:mm:ss";
        switch (type) {
            case 0:
                str = "yyyy-MM-dd HH:mm:ss";
                break;
            case 1:
                str = "yyyy-MM-dd";
                break;
            case 2:
                str = "yyyy.MM.dd";
                break;
            default:
                str = "yyyy-MM-dd HH:mm:ss";
                break;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(str, Locale.CHINA);
        return formatter.format(new Date(time));
    }

    public static void displayBriefMemory(Context ctx, String msg) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        // Fills info for the current process; Debug.MemoryInfo reports these fields in kilobytes.
        Debug.getMemoryInfo(info);
        StringBuffer strB = new StringBuffer();
        strB.append(msg);
        strB.append("\n");
        strB.append("dalvikPrivateDirty:"
                + info.dalvikPrivateDirty);
        strB.append("\n");
        strB.append("dalvikPss:"
                + info.dalvikPss);
        strB.append("\n");
        strB.append("dalvikSharedDirty:"
                + info.dalvikSharedDirty);
        strB.append("\n");
        strB.append("nativePrivateDirty:"
                + info.nativePrivateDirty);

        strB.append("\n");
        strB.append("nativePss:"
                + info.nativePss);

        strB.append("\n");
        strB.append("nativeSharedDirty:"
                + info.nativeSharedDirty);

        strB.append("\n");
        strB.append("otherPrivateDirty:"
                + info.otherPrivateDirty);

        strB.append("\n");
        strB.append("otherPss:"
                + info.otherPss);

        strB.append("\n");
        strB.append("otherSharedDirty:"
                + info.otherSharedDirty);

        Log.d("WJZHU", strB.toString());
    }



    public static boolean isRightTel(String tel) {
        // matches() needs the whole string to be exactly 11 digits, e.g. "13800000000" passes and
        // a 12-digit string fails.
        return Pattern.compile("^[\\d]{11}").matcher(tel).matches();
    }

    public static boolean isRightMail(String mail) {
        // "a@b" passes and "a@b@c" fails with three parts; "@b" passes because split keeps a
        // leading empty part, while "a@" fails because split drops the trailing empty part.
        return mail.contains("@") && (mail.split("@").length == 2);
    }


}
