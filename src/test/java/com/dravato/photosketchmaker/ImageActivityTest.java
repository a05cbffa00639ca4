/*
 * Robolectric tests of the image editor. Helpers write test images into the app's cache: a
 * two-tone red JPEG with a chosen EXIF orientation, or a small GIF. They then open ImageActivity
 * on the image's path through the "imagePath" extra, and can click an effect control and poll
 * until the displayed bitmap changes. The tests cover loading and scaling, the pencil, colour
 * pencil and cartoon effects, sharing through Photoshare, finishing on bad input, and removal of
 * the temp folder when the editor is left.
 */
package com.dravato.photosketchmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.photo.sharekit.Photoshare;

import common.sketch.helper.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode runs the real code behind Bitmap, compress and getPixel, which every pixel
 * assertion here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {
    /** A 1x1 GIF. */
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, 0, 0, 0, 0, 0,
            44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    /**
     * FileProvider keeps the folders it found first in a static cache; Robolectric gives each test
     * new ones.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads FileProvider's private static sCache field by reflection and empties it before
        // each test, so getUriForFile works out its roots again for the current test's folders
        // instead of reusing earlier ones; MainActivityTest calls this method as well.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A red image, left half dark and right half light, as a JPEG with the given EXIF orientation. */
    static File jpeg(String name, int width, int height, int orientation) throws Exception {
        // The left half is (120,0,0) and the columns from width / 2 onward are (250,120,120); for
        // a width of 300, columns 150 to 299 are light, giving a sharp boundary in the middle.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 0, 0));
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.rgb(250, 120, 120));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps the colours close to these values; the assertions still allow a
            // tolerance for compression loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The orientation is added after compressing, because Bitmap.compress writes no EXIF
        // orientation; saveAttributes rewrites the file in place.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    static File gif(String name) throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes the GIF bytes to the file unchanged.
        Files.write(gif.toPath(), GIF);
        return gif;
    }

    static ImageActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
        intent.putExtra("imagePath", file.getPath());
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs the tasks it posted while loading.
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the effect of the clicked control and returns the bitmap shown once it is done. */
    static Bitmap apply(ImageActivity activity, int control) throws Exception {
        // The bitmap shown before the click marks "not done yet". The loop below polls up to 400
        // times, 50 ms apart (about 20 s), and idles the main looper each time so that results
        // posted from background work get delivered.
        Bitmap before = ((BitmapDrawable) activity.mImage.getDrawable()).getBitmap();
        activity.findViewById(control).performClick();
        for (int i = 0; i < 400 && ((BitmapDrawable) activity.mImage.getDrawable()).getBitmap() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) activity.mImage.getDrawable()).getBitmap();
        // The effect must produce a new bitmap with the same size as the loaded source.
        assertTrue("the effect ended", shown != before);
        assertEquals(activity.source.getWidth(), shown.getWidth());
        assertEquals(activity.source.getHeight(), shown.getHeight());
        return shown;
    }

    @Test
    public void loadFitsLongerSideToTwoThirdsOfScreenAndAppliesExif() throws Exception {
        ImageActivity activity = open(jpeg("rotated.jpg", 300, 200, ExifInterface.ORIENTATION_ROTATE_90));
        // For example, if screenWidth is 480, maxSize is 320. The 300x200 JPEG rotated by 90
        // degrees becomes 200x300, so its longer side, the height, becomes 320 and its width 320 /
        // 1.5 ≈ 213, within 1 for rounding.
        int maxSize = (int) (activity.screenWidth / 1.5f);
        assertEquals(maxSize, activity.source.getHeight());
        assertEquals((int) (maxSize / 1.5f), activity.source.getWidth(), 1);
        // Rotated by 90 degrees: the dark half, once on the left, is now on top.
        assertTrue(Color.red(activity.source.getPixel(activity.source.getWidth() / 2, 2)) < 180);
        // Green is 0 in the dark half and 120 in the light half, so green above 60 shows the light
        // half has moved to the bottom.
        assertTrue(Color.green(activity.source.getPixel(activity.source.getWidth() / 2, activity.source.getHeight() - 3)) > 60);
        // The load succeeded, so the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gifLoadsThroughTempPng() throws Exception {
        ImageActivity activity = open(gif("one.gif"));
        // The GIF is decoded by way of temp.png in the temp images folder; the image is square, so
        // both sides scale to maxSize.
        assertTrue(new File(StoragePaths.tempImages, "temp.png").exists());
        int maxSize = (int) (activity.screenWidth / 1.5f);
        assertEquals(maxSize, activity.source.getWidth());
        assertEquals(maxSize, activity.source.getHeight());
    }

    @Test
    public void fileThatIsNoImageToastsAndFinishes() throws Exception {
        // The .jpg name does not make the file an image: its content is text, so decoding fails,
        // and the test expects a toast and the activity finishing.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
        Files.write(text.toPath(), "not an image".getBytes());
        ImageActivity activity = open(text);
        assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pencilSketchIsGreyWithDarkEdgeAndWhiteFlats() throws Exception {
        ImageActivity activity = open(jpeg("pencil.jpg", 300, 200, ExifInterface.ORIENTATION_NORMAL));
        Bitmap sketch = apply(activity, R.id.btnpencil);
        int w = sketch.getWidth();
        int h = sketch.getHeight();
        // Sampled in the last dark column before the boundary. Equal red, green and blue channels
        // mean grey. As a worked case of the colour dodge in SketchFilter: a dark grey of 35 next
        // to a blurred inverse of 165 gives 35 * 255 / 90 = 99, which is dark, while a flat area
        // gives grey * 255 / grey = 255, which is white.
        int edge = sketch.getPixel(w / 2 - 1, h / 2);
        assertEquals(Color.red(edge), Color.green(edge));
        assertEquals(Color.green(edge), Color.blue(edge));
        assertTrue("edge is drawn", Color.red(edge) < 200);
        // Pixels 5 in from each side lie in flat areas, away from the boundary.
        assertTrue("flat area is paper", Color.red(sketch.getPixel(5, h / 2)) > 240);
        assertTrue("flat area is paper", Color.red(sketch.getPixel(w - 5, h / 2)) > 240);
    }

    @Test
    public void leavingWhileAnEffectIsPendingKeepsItsImage() throws Exception {
        List<Runnable> pending = new ArrayList<>();
        // AsyncTask work is collected in the list instead of being run, so the effect is still
        // pending when the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
        intent.putExtra("imagePath", jpeg("leave.jpg", 300, 200, ExifInterface.ORIENTATION_NORMAL).getPath());
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        controller.get().findViewById(R.id.btnpencil).performClick();
        // The activity is destroyed first; only then is the pending work run and its result
        // delivered by idling the main looper.
        controller.pause().stop().destroy();
        pending.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // After leaving and the late result, the editor's source bitmap must not be recycled.
        assertFalse(controller.get().source.isRecycled());
    }

    @Test
    public void colourPencilKeepsTheOriginalHueOnPaperWhiteBrightness() throws Exception {
        ImageActivity activity = open(jpeg("colour.jpg", 300, 200, ExifInterface.ORIENTATION_NORMAL));
        Bitmap drawing = apply(activity, R.id.btncolorpencil);
        int dark = drawing.getPixel(5, drawing.getHeight() / 2);
        int light = drawing.getPixel(drawing.getWidth() - 5, drawing.getHeight() / 2);
        // Both halves come out with red at full strength. The dark half keeps green near 0, and
        // the light half keeps equal green and blue near 125. The tolerances absorb JPEG and
        // scaling error.
        assertEquals(255, Color.red(dark), 4);
        assertEquals(0, Color.green(dark), 8);
        assertEquals(255, Color.red(light), 4);
        assertEquals(125, Color.green(light), 15);
        assertEquals(Color.green(light), Color.blue(light), 4);
    }

    @Test
    public void cartoonPanelOpensClosesAndRunsThroughOpenCv() throws Exception {
        ImageActivity activity = open(jpeg("cartoon.jpg", 300, 200, ExifInterface.ORIENTATION_NORMAL));
        // The cartoon button opens the control panel and its close image hides it again; the high
        // control then applies the effect and records the HIGH strength.
        activity.findViewById(R.id.btncartoon).performClick();
        assertEquals(View.VISIBLE, activity.cartoonControlLayout.getVisibility());
        activity.findViewById(R.id.img_close_cartoon_controller).performClick();
        assertEquals(View.GONE, activity.cartoonControlLayout.getVisibility());
        Bitmap cartoon = apply(activity, R.id.txt_cartoon_high);
        assertEquals(ImageActivity.Strength.HIGH, activity.strength);
        int dark = cartoon.getPixel(10, cartoon.getHeight() / 2);
        int light = cartoon.getPixel(cartoon.getWidth() - 10, cartoon.getHeight() / 2);
        // Pixels 10 in from each side must keep roughly their original colours, within 25.
        assertEquals(120, Color.red(dark), 25);
        assertEquals(250, Color.red(light), 25);
        assertEquals(120, Color.green(light), 25);
    }

    @Test
    public void shareSavesJpegAndOffersItToOtherApps() throws Exception {
        ImageActivity activity = open(jpeg("share.jpg", 300, 200, ExifInterface.ORIENTATION_NORMAL));
        activity.findViewById(R.id.btnshare).performClick();
        // The share button starts Photoshare for a result, with a file Uri for the saved JPEG as
        // the intent's data.
        Intent toShare = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Photoshare.class.getName(), toShare.getComponent().getClassName());
        File saved = new File(toShare.getData().getPath());
        // The image is saved into the "Photo Sketch" folder on external storage as a non-empty
        // .jpg.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Sketch"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);

        // Photoshare is given the same intent. It turns the file Uri into a content Uri through
        // the FileProvider, and reading that Uri must return as many bytes as the saved file
        // holds.
        Photoshare share = Robolectric.buildActivity(Photoshare.class, toShare).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertEquals(saved.length(), in.readAllBytes().length);
        }
        assertTrue(share.isFinishing());
        // Clears the chooser so that it cannot affect later checks of started activities.
        shadowOf(share).clearNextStartedActivities();
        assertTrue(activity.shareAd.isLoaded());
        // The return from sharing is sent as request 30; the share interstitial must then be
        // shown, which clears its loaded state.
        activity.onActivityResult(30, Activity.RESULT_OK, null);
        assertFalse("share interstitial shown", activity.shareAd.isLoaded());

        // With no data, Photoshare starts nothing and only finishes.
        Photoshare empty = Robolectric.buildActivity(Photoshare.class,
                new Intent(activity, Photoshare.class)).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void backRemovesTheTempFolder() throws Exception {
        ImageActivity activity = open(gif("leave.gif"));
        // Loading a GIF creates the temp folder through temp.png.
        assertTrue(new File(StoragePaths.tempRoot).exists());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes the editor after showing the exit interstitial, and the temp folder is
        // deleted.
        assertFalse("exit interstitial shown", activity.exitAd.isLoaded());
        assertFalse(new File(StoragePaths.tempRoot).exists());
    }
}
