/*
 * Converts dp to pixels by scaling with densityDpi divided by the 160 dpi baseline, truncating
 * toward zero: 3 dp at 240 dpi gives 4.
 */
package app.main.core.common.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public class PixelConverter {

    /**
     * dp转成像素
     *
     * @param context 上下文
     * @param dp dp值
     * @return 像素
     */
    public static int toPixels(@NonNull Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) (dp * scale);
    }

}
