package app.main.core.common.data.files;

import android.content.Context;
import android.view.View;

/**
 * Static helpers for view measuring, dp conversion and array reversal.
 */
public class MeasureUtil {
    /**
     * Utility method to resolve a size based on requested size and measure spec
     *
     * @param spec      The measure spec
     * @param requested The requested size
     * @return The final size
     */
    public static int resolveSize(int spec, int requested) {
        final int specMode = View.MeasureSpec.getMode(spec);
        final int specSize = View.MeasureSpec.getSize(spec);
        // EXACTLY ignores the requested size; with AT_MOST 300 and a request of 500 the result is
        // 300.
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                return specSize;
            case View.MeasureSpec.AT_MOST:
                return Math.min(requested, specSize);
            case View.MeasureSpec.UNSPECIFIED:
            // Any unknown mode is treated like UNSPECIFIED and returns the requested size
            // unchanged.
            default:
                return requested;
        }
    }

    public static int dipToPixels(Context context, float dp) {
        // density is a scale factor, for example 2.0 on a 320 dpi screen.
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: at density 1.5, 3 dp gives 5 px and -3 dp gives -5 px.
        return (int) (dp * scale + (dp >= 0 ? 0.5f : -0.5f));
    }
    /**
     * Reverses the array in place and returns the same array; null gives null.
     */
    public static <T> T[] reverse(T[] array) {
        if (array == null) {
            return null;
        }
        // i and j meet in the middle, so each pair is swapped exactly once and n elements take n/2
        // swaps.
        int i = 0;
        int j = array.length - 1;
        T tmp;
        // With an odd length the middle element stays in place; empty and single-element arrays
        // are left unchanged.
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
        return array;
    }
}
