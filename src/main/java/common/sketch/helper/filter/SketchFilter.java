package common.sketch.helper.filter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Pencil sketch: the image in grey, an inverted copy of it blurred, and the two blended by colour
 * dodge, so flat areas turn white and edges stay as dark strokes.
 */
public final class SketchFilter {
    private static final int BLUR_RADIUS = 4;

    /**
     * Returns a new mutable ARGB_8888 bitmap of the same size; the input is left as it is.
     */
    public static Bitmap createSketch(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Five int arrays of width * height are held at once. For example, 4000x3000 is 12M ints,
        // or 48 MB, each.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] grey = new int[pixels.length];
        int[] inverted = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Luma weights 0.299, 0.587 and 0.114, in thousandths; alpha is dropped. For example,
            // 250,120,120 gives 158870 / 1000 = 158.
            grey[i] = (((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000;
            inverted[i] = 255 - grey[i];
        }
        // A horizontal pass first (rows of length width, step 1, next row width on), then a
        // vertical pass over its output (columns of length height, step width, next column 1).
        int[] blurred = blur(blur(inverted, width, height, 1, width), height, width, width, 1);
        for (int i = 0; i < pixels.length; i++) {
            // Dodge is grey * 255 / (255 - blurred). In a flat area the blur equals 255 - grey, so
            // grey 35 gives 35 * 255 / 35 = 255. The check avoids dividing by zero when blurred is
            // 255.
            int dodge = blurred[i] >= 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - blurred[i]));
            pixels[i] = 0xFF000000 | (dodge << 16) | (dodge << 8) | dodge;
        }
        Bitmap sketch = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sketch.setPixels(pixels, 0, width, 0, 0, width, height);
        return sketch;
    }

    /**
     * Box blur along one direction: lines of the given length, step apart inside a line and
     * lineStep apart from one line to the next. Edges repeat their last value.
     */
    private static int[] blur(int[] values, int length, int lines, int step, int lineStep) {
        int[] out = new int[values.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int sum = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    // The clamp makes every output the average of exactly 9 samples, repeating the
                    // edge value past either end.
                    int j = Math.max(0, Math.min(length - 1, i + k));
                    sum += values[start + j * step];
                }
                // Integer division truncates, so averages round down.
                out[start + i * step] = sum / (2 * BLUR_RADIUS + 1);
            }
        }
        return out;
    }
}
