/*
 * Numeric and display helpers: rounding floats to BigDecimal, formatting byte or bit counts with
 * 1024-step unit suffixes taken from Constans, comparing dotted version strings, and converting
 * between dp and px. The methods are static and independent except that the unit formatter uses
 * the two-place rounding and the version check uses the private parser.
 */
package com.cyvetra.trafficmonitoring20.utils;

import android.content.Context;
import android.util.TypedValue;

import java.math.BigDecimal;

/**
 * <b>功能描述</b>一些通用方法抽取封装
 */
public class Utils {

    /**
     * <b>功能描述</b>将float类型转换保留两位小数点
     *
     * @param value
     * @return
     */
    public static BigDecimal getnewFloat(float value) {

        // The float is widened to double and its exact binary value is rounded half-up to two
        // places, e.g. 1.5f gives 1.50.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * <b>功能描述</b>将float类型转换保留一位小数点
     *
     * @param value
     * @return
     */
    public static BigDecimal getnewFloatOne(float value) {
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 将获取到的数字转成前台需要显示的值
     *
     * @param valuelong 显示的数字
     * @param isBandUtl true 流量单位显示为字节，false 流量单位显示为比特
     */
    public static String SpeendValueFromLong(long valuelong, boolean isBandUtl) {
        // Divides by 1024 until the value is below 1024 and counts the steps to pick the suffix,
        // e.g. 1536 gives 1.50 with unit index 1; values below 1024, including negatives, stay at
        // index 0, and the unit arrays need an entry for every index reached.
        float value = valuelong;
        int index = 0;
        while (value >= 1024) {
            value = value / 1024;
            index++;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(getnewFloat(value));
        if (isBandUtl)
            builder.append(Constans.WithBandUtil_B[index]);
        else
            builder.append(Constans.WithBandUtil_bps[index]);
        return builder.toString();
    }

    /**
     * 将获取到的数字转行指定倍率
     *
     * @param valuelong
     * @param index
     * @return
     */
    public static float SpeendValueFromLong(long valuelong, int index) {
        // Divides by 1024 to the power index, e.g. (2048, 1) gives 2.0 and index 0 returns the
        // value itself.
        return (float) valuelong / (float) Math.pow(1024,
                index);
    }

    /**
     * 应用版本是否需要更新
     *
     * @param remoteVersion  远程服务版本
     * @param currentVersion 当前版本
     * @return
     */
    public static boolean AppUpdate(String remoteVersion, String currentVersion) {
        // Compares segments as integers from the left: "1.10" against "1.9" is true, "1.9" against
        // "2.0" is false, and once a higher remote segment is found the result stays true, e.g.
        // "2.0" against "1.5".
        boolean ischeck = false;
        int[] remoteV = VersionToInt(remoteVersion);
        int[] currentV = VersionToInt(currentVersion);
        int index = 0;
        int needcheckleng = Math.min(remoteV.length, currentV.length);
        int checklong = Math.max(remoteV.length, currentV.length);
        for (int i = 0; i < needcheckleng; i++) {
            if (remoteV[i] > currentV[i]) {
                ischeck = true;
            } else if (remoteV[i] < currentV[i]) {
                break;
            }
            index++;
        }
        // When all shared segments are equal, the longer version wins, e.g. "1.5.1" against "1.5"
        // is true and equal versions give false.
        if (!ischeck) {
            if (index < needcheckleng) {
                ischeck = false;
            } else if (needcheckleng < checklong) {
                if (remoteV.length > currentV.length) {
                    ischeck = true;
                } else {
                    ischeck = false;
                }
            }
        }
        return ischeck;
    }

    private static int[] VersionToInt(String str) {
        // Each segment must be a plain integer; a segment such as "0-beta" makes parseInt throw
        // NumberFormatException.
        String[] ary = str.split("\\.");
        int[] aryValue = new int[ary.length];
        for (int i = 0; i < ary.length; i++) {
            aryValue[i] = Integer.parseInt(ary[i]);
        }
        return aryValue;
    }

    /**
     * 获取参与后控件显示值
     *
     * @param value
     * @param ctx
     * @return
     */
    public static int getDpiValue(int value, Context ctx) {
        // Uses the screen density, e.g. 10 dp at density 2.0 gives 20 px, and the cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, ctx.getResources().getDisplayMetrics());
    }


    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param ctx
     * @param pxValue
     * @return
     */
    public static int px2dip(Context ctx, float pxValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest int, e.g. 31 px at
        // density 2.0 gives 16.
        return (int) (pxValue / scale + 0.5f);
    }

}
