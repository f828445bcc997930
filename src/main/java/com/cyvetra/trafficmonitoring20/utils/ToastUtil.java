/*
 * Shows short toasts through one shared Toast, so a new message replaces the visible text instead
 * of queuing behind it. The integer overload first maps a server result code to a fixed Chinese
 * message; codes it does not list give an empty string, which Show ignores.
 */
package com.cyvetra.trafficmonitoring20.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Created from the first caller's context and kept in a static field; later calls, even with
     * other contexts, only change its text.
     */
    private static Toast Instance = null;

    public static void Show(Context ctx, int strId) {
        Show(ctx, HttpResultStr(strId));
    }

    public static void Show(Context ctx, String str) {
        // Null or empty text returns before any toast is created or shown.
        if (TextUtils.isEmpty(str))
            return;
        if (null == Instance) {
            Instance = Toast.makeText(ctx, str, Toast.LENGTH_SHORT);
        } else {
            Instance.setText(str);
        }
        Instance.show();
    }

    /**
     * Unlisted codes leave the result empty, so Show(ctx, int) shows nothing for them, e.g.
     * -40004.
     */
    private static String HttpResultStr(int resultId) {
        String result = "";
        switch (resultId) {
            case -3000:
                result = "未知错误";
                break;
            case -3001:
                result = "用户不存在";
                break;
            case -3002:
                result = "重复用户名";
                break;
            case -3003:
                result = "用户未登录";
                break;
            case -3101:
                result = "网关已绑定";
                break;
            case -3102:
                result = "网关绑定越界";
                break;
            case -2101:
                result = "网关重启失败";
                break;
            case -50001:
                result = "MAC地址为空";
                break;
            case -50002:
                result = "SN为空";
                break;
            case -50003:
                result = "用户为空";
                break;
            case -50004:
                result = "密码为空";
                break;
            case -50005:
                result = "手机为空";
                break;
            case -50006:
                result = "邮箱为空";
                break;
            case -50011:
                result = "用户名输入错误！";
                break;
            case -50012:
                result = "密码输入错误！";
                break;
            case -40001:
                result = "请求超时";
                break;
            case -40002:
                result = "请求失败";
                break;
            case -51001:
                result = "系统错误";
                break;
            case -51002:
                result = "URL不存在";
                break;
            case -51003:
                result = "文件不存在";
                break;
            default:
                break;
        }
        return result;
    }
}
