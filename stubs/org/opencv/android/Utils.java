/*
 * Replacement for OpenCV's Android helper (its Android build can't run on the JVM): copies pixels
 * between Bitmaps and the Mats of the desktop OpenCV build.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    /** An ARGB_8888 Bitmap into a CV_8UC4 Mat of RGBA bytes. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels gives unpremultiplied colours. OpenCV's bitmapToMat copies premultiplied ones
        // unless asked otherwise.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            bytes[i * 4] = (byte) (pixels[i] >> 16);
            bytes[i * 4 + 1] = (byte) (pixels[i] >> 8);
            bytes[i * 4 + 2] = (byte) pixels[i];
            bytes[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
    }

    /** A Mat of RGB or RGBA bytes into a Bitmap of the same size. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int channels = mat.channels();
        int width = mat.cols();
        int height = mat.rows();
        byte[] bytes = new byte[width * height * channels];
        mat.get(0, 0, bytes);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int alpha = channels == 4 ? bytes[i * channels + 3] & 255 : 255;
            pixels[i] = (alpha << 24) | ((bytes[i * channels] & 255) << 16)
                    | ((bytes[i * channels + 1] & 255) << 8) | (bytes[i * channels + 2] & 255);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
