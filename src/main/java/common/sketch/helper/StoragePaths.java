package common.sketch.helper;

import android.os.Environment;

/**
 * Folders of the app's own temporary files on external storage. The editor deletes tempRoot when
 * it is left, so it must never be the "Photo Sketch" folder where shared images are saved.
 */
public final class StoragePaths {
    /**
     * Built once, when the class loads, from the external storage root.
     */
    public static final String tempRoot = Environment.getExternalStorageDirectory() + "/.PhotoSketchTemp";
    public static final String tempImages = tempRoot + "/images";
}
