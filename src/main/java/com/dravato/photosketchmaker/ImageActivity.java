/*
 * Shows the photo named by the "imagePath" extra and applies one of three effects to it on a
 * background task: a pencil sketch, a colored pencil sketch, or an OpenCV mean-shift cartoon at
 * one of three strengths. source holds the loaded image and workingBitmap holds the latest result.
 * Sharing saves workingBitmap, or source if there is none, as a JPEG and passes its URI to the
 * Photoshare activity; on return an interstitial ad is shown if one is ready. Pressing back shows
 * the exit ad and deletes the temporary folder tree.
 */
package com.dravato.photosketchmaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.sharekit.Photoshare;

import common.sketch.helper.StoragePaths;
import common.sketch.helper.filter.SketchFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageActivity extends FileHandlerActivity implements View.OnClickListener {
    static {
        // Loads the native OpenCV library once, when the class is initialized, before cartoonize
        // creates any Mat.
        System.loadLibrary("opencv_java3");
    }

    public ImageView mImage;
    public Bitmap source = null;
    public Bitmap workingBitmap = null;
    public Context context;
    public LinearLayout cartoonControlLayout;
    /**
     * Must be set before effect 3 runs, because cartoonize switches on it and a switch on a null
     * enum throws.
     */
    public Strength strength;

    /**
     * Two separate interstitials; each reloads itself when closed, so a fresh ad can be ready for
     * the next exit or share.
     */
    public InterstitialAd exitAd, shareAd;
    public AdRequest adRequest;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.imageview);
        context = this;
        findViewById(R.id.btnshare).setOnClickListener(this);
        findViewById(R.id.btncartoon).setOnClickListener(this);
        findViewById(R.id.btnpencil).setOnClickListener(this);
        findViewById(R.id.btncolorpencil).setOnClickListener(this);
        findViewById(R.id.img_close_cartoon_controller).setOnClickListener(this);
        findViewById(R.id.txt_cartoon_normal).setOnClickListener(this);
        findViewById(R.id.txt_cartoon_medium).setOnClickListener(this);
        findViewById(R.id.txt_cartoon_high).setOnClickListener(this);
        cartoonControlLayout = findViewById(R.id.cartoon_control_layout);
        mImage = findViewById(R.id.image);

        //************ EXIT AD *********
        exitAd = new InterstitialAd(this);
        exitAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        adRequest = new AdRequest.Builder().build();
        exitAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadExitAd();
            }
        });
        loadExitAd();

        //***********SHARE AD *********
        shareAd = new InterstitialAd(this);
        shareAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        shareAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadShareAd();
            }
        });
        loadShareAd();

        // Runs last because it needs mImage from above and screenWidth set in super.onCreate.
        loadImage();
    }

    /**
     * Path of the most recent saveJpeg call, set even when that save failed.
     */
    public String savedPath = null;

    /**
     * The quality argument goes straight to JPEG compression as a value from 0 to 100. On any
     * failure the partly written file is deleted and its path still returned, because savedPath
     * is set before writing starts. Callers therefore have to check that the file exists, as
     * shareImage does.
     */
    public String saveJpeg(String name, int quality, Bitmap bitmap) {
        // Images go into a "Photo Sketch" folder at the root of external storage, which is created
        // if missing.
        String folderPath = Environment.getExternalStorageDirectory().toString() + "/Photo Sketch/";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            savedPath = folderPath + name + ".jpg";
            File imageFile = new File(folderPath, name + ".jpg");
            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufferedOutputStream)) {
                    throw new IOException("JPEG not written");
                }
                bufferedOutputStream.flush();
            }
            // Registers the new file with the media scanner so it shows up in galleries; the
            // callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{imageFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            new File(savedPath).delete();
        }
        return savedPath;
    }

    /**
     * Depth-first: children are removed before their directory, since File.delete does not remove
     * a non-empty directory. Each child path is also handed to deleteFromMediaStore to drop its
     * media entry.
     */
    public final void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
                deleteFromMediaStore(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * A random UUID name makes each share write a new file instead of replacing an earlier one.
     * The URI is null when saving failed, and request code 30 is what onActivityResult checks
     * before showing the share ad.
     */
    public final void shareImage(String appName, Bitmap bitmap) {
        String uuid = UUID.randomUUID().toString();
        String path = saveJpeg(uuid, 100, bitmap);
        File file = new File(path);
        Uri uri = file.exists() ? Uri.fromFile(file) : null;
        Intent intent = new Intent(this, Photoshare.class);
        intent.setData(uri);
        intent.putExtra("appname", appName);
        intent.putExtra("AdmobAdId", "YOUR_ADMOB_SHARE_AD_ID");
        startActivityForResult(intent, 30);
    }

    /**
     * In cartoonize, LOW, MEDIUM and HIGH set the mean-shift color radius to 25, 35 and 50, with a
     * spatial radius of 12 in every case.
     */
    public enum Strength {
        LOW, MEDIUM, HIGH
    }

    public EffectTask effectTask;

    /**
     * Effect codes are 1 for pencil, 2 for colored pencil and 3 for cartoon. The task is kept in
     * effectTask so that onDestroy can cancel it, and the empty parameter array is not read.
     */
    public void applyEffect(int effect) {
        effectTask = new EffectTask(effect);
        effectTask.execute(new String[0]);
    }

    /**
     * Inner task that reads the activity's source and strength on a worker thread, writes
     * workingBitmap there, and updates mImage on the main thread.
     */
    public class EffectTask extends AsyncTask<String, Void, Bitmap> {
        public int effect;
        public MaterialDialog progressDialog;

        public EffectTask(int effect) {
            this.effect = effect;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows an indeterminate, non-cancelable progress dialog that stays up until
            // onPostExecute dismisses it.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.applying_effect);
            builder.backgroundColor(ContextCompat.getColor(context, R.color.white));
            builder.titleColor(ContextCompat.getColor(context, R.color.textColorSecondary));
            builder.progress(true, 0);
            builder.content(R.string.please_wait);
            builder.contentColor(ContextCompat.getColor(context, R.color.textColorSecondary));
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            this.progressDialog = builder.show();
        }

        @Override
        public Bitmap doInBackground(String... params) {
            // Any other code leaves workingBitmap as it was and returns it unchanged.
            if (effect == 1) {
                workingBitmap = dravaTo(source);
            } else if (effect == 2) {
                workingBitmap = colorPencil(source);
            } else if (effect == 3) {
                workingBitmap = cartoonize(source);
            }
            return workingBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            this.progressDialog.dismiss();
            // Displays a mutable copy, so the view never holds workingBitmap itself, which
            // onDestroy may recycle.
            mImage.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }

        /**
         * Multiplying the sketch by itself three times darkens it. With channels in 0 to 1, gray
         * 0.8 becomes 0.64, then 0.41, then 0.17. colorize then recolors the result in place. The
         * sketch and each intermediate bitmap are recycled along the way, and colorize expects the
         * sketch to be no larger than the original.
         */
        public final Bitmap colorPencil(Bitmap bitmap) {
            Bitmap sketch = SketchFilter.createSketch(ImageActivity.this, bitmap);
            Bitmap blendMultiply = blendMultiply(blendMultiply(blendMultiply(sketch)));
            colorize(blendMultiply, bitmap);
            return blendMultiply;
        }

        public final Bitmap dravaTo(Bitmap bitmap) {
            return SketchFilter.createSketch(ImageActivity.this, bitmap);
        }

        /**
         * Returns a mutable copy and recycles the input, so the caller's bitmap is unusable
         * afterwards. The rectangle is drawn with a shader of the copy itself in MULTIPLY mode, so
         * each channel ends up multiplied by itself.
         */
        public final Bitmap blendMultiply(Bitmap bitmap) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            paint.setShader(new BitmapShader(copy, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas();
            canvas.setBitmap(copy);
            canvas.drawBitmap(copy, 0.0f, 0.0f, null);
            canvas.drawRect(0.0f, 0.0f, copy.getWidth(), copy.getHeight(), paint);
            return copy;
        }

        // Keeps the brightness of the sketch and takes hue and saturation from the original.
        public final Bitmap colorize(Bitmap bitmap, Bitmap original) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            int[] pixels = new int[(width * height)];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            float[] sketchHsv = new float[3];
            float[] originalHsv = new float[3];
            float[] resultHsv = new float[3];
            int y = 0;
            while (y < height) {
                int x = 0;
                while (x < width) {
                    int index = (y * width) + x;
                    // Red, green and blue are taken by shifting and masking the packed ARGB int;
                    // the source alpha is ignored, and HSVToColor returns a fully opaque color.
                    Color.RGBToHSV((pixels[index] >> 16) & 255, (pixels[index] >> 8) & 255, pixels[index] & 255, sketchHsv);
                    // Reads the original one pixel at a time at the same coordinates, which throws
                    // if the original is smaller than the sketch.
                    Color.colorToHSV(original.getPixel(x, y), originalHsv);
                    resultHsv[0] = originalHsv[0];
                    resultHsv[1] = originalHsv[1];
                    resultHsv[2] = sketchHsv[2];
                    pixels[index] = Color.HSVToColor(resultHsv);
                    x++;
                }
                y++;
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }

        /**
         * Drops the alpha channel before filtering, because pyrMeanShiftFiltering takes 8-bit
         * 3-channel input. The three Mats are released explicitly because their pixel memory is
         * native and the garbage collector does not account for it.
         */
        public final Bitmap cartoonize(Bitmap bitmap) {
            Mat rgba = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(bitmap, rgba);
            Mat result = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC3);
            Mat rgb = new Mat();
            Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
            switch (strength) {
                case LOW:
                    Imgproc.pyrMeanShiftFiltering(rgb, result, 12.0d, 25.0d);
                    break;
                case MEDIUM:
                    Imgproc.pyrMeanShiftFiltering(rgb, result, 12.0d, 35.0d);
                    break;
                case HIGH:
                    Imgproc.pyrMeanShiftFiltering(rgb, result, 12.0d, 50.0d);
                    break;
            }
            Bitmap cartoon = Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(result, cartoon);
            rgba.release();
            result.release();
            rgb.release();
            return cartoon;
        }
    }

    public final void loadShareAd() {
        shareAd.loadAd(adRequest);
    }

    public final void loadExitAd() {
        exitAd.loadAd(adRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share ad appears only when returning from the share screen, and only if an ad has
        // finished loading.
        if (requestCode == 30 && shareAd.isLoaded()) {
            shareAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The exit ad is then shown if it is ready, and the
        // whole temp tree is removed along with its media entries.
        super.onBackPressed();
        if (exitAd.isLoaded()) {
            exitAd.show();
        }
        try {
            File file = new File(StoragePaths.tempRoot);
            if (file.exists()) {
                deleteRecursively(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An effect that has not ended still reads source and sets workingBitmap: it is cancelled,
        // and both are left to the garbage collector.
        if (effectTask != null && effectTask.cancel(false))
            return;
        // Reached only when no effect task exists or cancel returned false, meaning that task had
        // already finished or been cancelled.
        if (source != null)
            source.recycle();
        if (workingBitmap != null)
            workingBitmap.recycle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cartoon button only reveals the strength controls; each strength button sets
            // strength and then starts effect 3.
            case R.id.btncartoon:
                cartoonControlLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.img_close_cartoon_controller:
                cartoonControlLayout.setVisibility(View.GONE);
                break;
            case R.id.txt_cartoon_normal:
                strength = Strength.LOW;
                applyEffect(3);
                break;
            case R.id.txt_cartoon_medium:
                strength = Strength.MEDIUM;
                applyEffect(3);
                break;
            case R.id.txt_cartoon_high:
                strength = Strength.HIGH;
                applyEffect(3);
                break;
            case R.id.btncolorpencil:
                applyEffect(2);
                break;
            case R.id.btnpencil:
                applyEffect(1);
                break;
            case R.id.btnshare:
                // Falls back to source when there is no effect result, and shares nothing if
                // neither bitmap exists.
                Bitmap workingBitmapLocal = workingBitmap;
                if (workingBitmapLocal == null) {
                    workingBitmapLocal = source;
                    if (workingBitmapLocal == null) {
                        break;
                    }
                }
                shareImage("Photo Sketch", workingBitmapLocal);
                break;

        }
    }

    /**
     * A GIF is first decoded as a still bitmap and rewritten as temp.png, and that PNG is what
     * gets loaded. The longer side is fitted to screenWidth / 1.5; for example, a width of 1080
     * gives 720. A missing extra leaves source null.
     */
    public void loadImage() {
        try {
            getResources().getColor(R.color.drawable_active);
            getResources().getColor(R.color.drawable_deactive);
            String imagePath = getIntent().getStringExtra("imagePath");
            if (imagePath != null) {
                if (imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")) {
                    Bitmap gifBitmap = BitmapFactory.decodeFile(imagePath);
                    imagePath = saveTempPng(StoragePaths.tempImages, gifBitmap);
                }
                this.source = loadBitmap(imagePath, (int) (this.screenWidth / 1.5f));
                // workingBitmap starts as a mutable copy of source, so sharing works before any
                // effect has run.
                this.workingBitmap = this.source.copy(Bitmap.Config.ARGB_8888, true);
                this.mImage.setImageBitmap(this.workingBitmap);
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
