package com.talvovo.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * @Description 工具类；图标的原图缺失，以空白占位图代替
 */
public class ToolsUtils {

    public static int dis2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap getLogo() {
        return blank(80);
    }

    public static Bitmap getQQ() {
        return blank(20);
    }

    public static Bitmap getWeixin() {
        return blank(20);
    }

    private static Bitmap blank(int size) {
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }
}
