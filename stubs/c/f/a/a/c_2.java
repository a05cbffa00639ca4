/*
 * Replacement for the image picker library (not served here): the gallery picker. It starts a
 * pick for request code 3111 and hands the result back as a readable file path; a content Uri is
 * copied into a file of the app's own.
 */
package c.f.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import c.f.a.a.e.b_2;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class c_2 {
    public static final int REQUEST_CODE = 3111;
    private final Activity activity;
    private b_2 callback;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public void a(b_2 callback) {
        this.callback = callback;
    }

    public void i() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void c(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError("No image was picked");
            return;
        }
        if ("file".equals(uri.getScheme())) {
            callback.b(Collections.singletonList(new ChosenImage(uri.getPath())));
            return;
        }
        String name = uri.getLastPathSegment() == null ? "image" : new File(uri.getLastPathSegment()).getName();
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            callback.onError("The image could not be read");
            return;
        }
        callback.b(Collections.singletonList(new ChosenImage(file.getPath())));
    }
}
