package snk.ruogu.wenxue.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtils {

    /**
     * Shared image loader options, cached in memory and on disk. Callers may add to the builder
     * before building it.
     */
    public static DisplayImageOptions.Builder getImageLoaderOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }

    /**
     * Returns a blurred copy: a box blur of the given radius, across the rows and then down the
     * columns. The source bitmap is left as it was.
     */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, temp, w, h, 1, w, radius);
        boxBlur(temp, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs lines of len pixels; pixel i of line l is at l * lineStep + i * step. Pixels past the
     * ends repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
        int div = 2 * r + 1;
        int[] sum = new int[4];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            sum[0] = sum[1] = sum[2] = sum[3] = 0;
            for (int i = -r; i <= r; i++)
                add(sum, in[base + clamp(i, len) * step], 1);
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, in[base + clamp(i + r + 1, len) * step], 1);
                add(sum, in[base + clamp(i - r, len) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++)
            sum[c] += sign * ((pixel >>> (24 - 8 * c)) & 0xff);
    }

    private static int clamp(int i, int len) {
        return Math.max(0, Math.min(i, len - 1));
    }
}
