/*
 * Replacement for the image picker library (not served here): the camera picker. It starts a
 * capture into a file of the app's (handed to the camera through the app's FileProvider) for
 * request code 4222 and hands that file back once the photo is written.
 */
package c.f.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import c.f.a.a.e.b_2;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.Collections;

public class a_2 {
    public static final int REQUEST_CODE = 4222;
    private final Activity activity;
    private b_2 callback;
    private String path;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void a(b_2 callback) {
        this.callback = callback;
    }

    /** Accepted for the caller's sake: the capture has no options. */
    public void a(boolean option) {
    }

    public void a(int option) {
    }

    public void b(boolean option) {
    }

    public void c(boolean option) {
    }

    /** The output path again, after the activity has been recreated. */
    public void b(String path) {
        this.path = path;
    }

    public String i() {
        File folder = new File(activity.getCacheDir(), "captures");
        folder.mkdirs();
        path = new File(folder, "capture_" + System.currentTimeMillis() + ".jpg").getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return path;
    }

    public void c(Intent data) {
        if (path == null || new File(path).length() == 0) {
            callback.onError("No photo was taken");
            return;
        }
        callback.b(Collections.singletonList(new ChosenImage(path)));
    }
}
