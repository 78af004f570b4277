/*
 * Converts density-independent sizes to pixels and reports the default display's size in pixels,
 * choosing the display API by SDK level.
 */
package kakashi.dama.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    public static float dpToPixels(Resources resources, float dp) {
        float scale = resources.getDisplayMetrics().density;
        // The added 0.5 rounds when the caller casts to int: at density 1.5, 5 dp gives 8.0, so
        // 7.5 rounds up to 8.
        return (dp * scale + 0.5f);
    }

    /**
     * The lint suppression covers getSize, which is only called after the runtime SDK check below;
     * the result is {width, height}.
     */
    @SuppressLint("NewApi")
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int[] screenSize = new int[2];
        int width = 0;
        int height = 0;

        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        screenSize[0] = width;
        screenSize[1] = height;

        return screenSize;
    }
}
