/*
 * Loads an image file as a bitmap whose longer side equals a requested size and which is turned to
 * match the file's EXIF orientation, and it writes bitmaps out as PNG or removes image files from
 * the media store. loadBitmap runs three steps in a fixed order: readRotation sets rotation,
 * computeTargetSize fills targetWidth and targetHeight from maxSize, and decodeSampled reads all
 * of these fields. Calling decodeSampled on its own therefore uses whatever an earlier call left
 * there. onCreate sets up a fullscreen, title-less window that keeps the screen on, and it records
 * screenWidth so that callers can size images from it.
 */
package com.dravato.photosketchmaker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHandlerActivity extends AppCompatActivity {
    /**
     * Degrees to rotate the decoded image by; set by readRotation and read by decodeSampled.
     */
    public float rotation;
    public int screenWidth;
    /**
     * Shared state between loadBitmap's steps: maxSize feeds computeTargetSize, whose targetWidth
     * and targetHeight then drive decodeSampled.
     */
    public int maxSize;
    public int targetWidth;
    public int targetHeight;

    /**
     * The order matters: decodeSampled needs rotation and the target size already computed for
     * this same path.
     */
    public Bitmap loadBitmap(String path, int size) {
        maxSize = size;
        rotation = readRotation(path);
        computeTargetSize(path);
        return decodeSampled(path);
    }

    /**
     * Always writes to "temp.png" inside the given directory, so each call overwrites the previous
     * temp file. If writing fails, the file is deleted, so callers find no image there. The bitmap
     * is recycled afterwards even if compressing failed, so callers must not use it again.
     */
    public String saveTempPng(String folderPath, Bitmap bitmap) {
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The path is built from the directory's string form, so a folderPath ending in a slash
        // yields a double slash, which the file system accepts.
        String pngPath = file + "/temp.png";
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(pngPath);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                throw new IOException("PNG not written");
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(pngPath).delete();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        bitmap.recycle();
        return pngPath;
    }

    /**
     * Looks up the image row whose _data column equals the path and deletes it through its content
     * URI. If there is no such row, the file is deleted directly and a scan is broadcast so the
     * index catches up.
     */
    public void deleteFromMediaStore(String path) {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
        if (cursor.moveToFirst()) {
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), null, null);
        } else {
            new File(path).delete();
            scanMediaFile(path);
        }
        cursor.close();
    }

    // Fits the longer side of the image to maxSize, keeping the aspect ratio.
    public final void computeTargetSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Only the bounds are decoded here. Example: a 4000x3000 image with maxSize 480 gives
        // aspectRatio = 1.333, so the target is 480x360. A square image takes the second branch and
        // becomes 480x480.
        float aspectRatio = (float) options.outWidth / options.outHeight;
        if (aspectRatio > 1.0f) {
            this.targetWidth = this.maxSize;
            this.targetHeight = (int) (this.maxSize / aspectRatio);
            return;
        }
        this.targetHeight = this.maxSize;
        // Portrait example: 3000x4000 with maxSize 480 gives aspectRatio 0.75, so the target is
        // 360x480.
        this.targetWidth = (int) (this.maxSize * aspectRatio);
    }

    /**
     * Maps EXIF orientation 6, 3 and 8 to 90, 180 and 270 degrees. Every other value gives 0,
     * including the default 1, the mirrored orientations and the 0 used when the file cannot be
     * read.
     */
    public float readRotation(String path) {
        int orientation;
        float degrees = 0.0f;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException e) {
            e.printStackTrace();
            orientation = 0;
        }
        if (orientation == 6) {
            degrees = 90.0f;
        } else if (orientation == 3) {
            degrees = 180.0f;
        } else if (orientation == 8) {
            degrees = 270.0f;
        }
        return degrees;
    }

    /**
     * Picks a power-of-two sample size by halving the width while half of it still exceeds
     * targetWidth. Example: width 4000 and target 480 halve to 2000, 1000 and 500, giving
     * sampleSize 8. A matrix then scales 500 down to 480 (0.96), does the same for the height
     * (360/375), and applies the rotation. Only the width is tested, so the height just follows
     * the same halving.
     */
    public final Bitmap decodeSampled(String path) {
        int sampleSize;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int scaledWidth = outWidth;
            int scaledHeight = outHeight;
            sampleSize = 1;
            while (scaledWidth / 2 > this.targetWidth) {
                scaledWidth /= 2;
                scaledHeight /= 2;
                sampleSize *= 2;
            }
            // The second pass decodes real pixels; inScaled false stops density scaling from
            // changing the size the sampling was computed for.
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded;
            try (FileInputStream fileInputStream = new FileInputStream(path)) {
                decoded = BitmapFactory.decodeStream(fileInputStream, null, options);
            }
            Matrix matrix = new Matrix();
            matrix.postScale((float) this.targetWidth / scaledWidth, (float) this.targetHeight / scaledHeight);
            matrix.postRotate(this.rotation);
            return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        } catch (IOException e) {
            // An I/O failure yields null, so callers must check the result before using it.
            return null;
        }
    }

    /**
     * Asks the media scanner to rescan this one file URI so that gallery listings reflect its
     * current state.
     */
    public void scanMediaFile(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set; subclasses call setContentView
        // only after this super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Width in pixels of the default display; ImageActivity derives maxSize from it before
        // loading.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
    }
}
