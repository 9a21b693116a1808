/*
 * Helpers that convert dp to pixels and build square single-colour bitmaps: an 80 px logo and two
 * 20 px icons.
 */
package com.talvovo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * @Description 工具类；图标的原图缺失，以纯色占位图代替
 */
public class ToolsUtils {

    public static int dis2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values half up. For example, 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap getLogo() {
        return solid(80, Color.parseColor("#5E35B1"));
    }

    public static Bitmap getQQ() {
        return solid(20, Color.parseColor("#00ACC1"));
    }

    public static Bitmap getWeixin() {
        return solid(20, Color.parseColor("#43A047"));
    }

    private static Bitmap solid(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
