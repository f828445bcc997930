/*
 * Encodes a Bitmap as PNG bytes in memory, optionally recycling the bitmap once it has been
 * encoded.
 */
package com.cyvetra.trafficmonitoring20.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享工具
 */
public class WXUtil {

    /**
     * 图片转为PNG字节
     *
     * @param bmp         图片
     * @param needRecycle 转换后是否回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compress has read the pixels. When needRecycle is true, the
        // caller must not draw bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // The bytes were already copied out, and closing a ByteArrayOutputStream does nothing,
            // so the catch is not expected to run.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
