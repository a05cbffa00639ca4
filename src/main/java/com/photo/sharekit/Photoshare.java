package com.photo.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The share screen: offers the saved image in the intent's data to other apps, with the "appname"
 * extra as the chooser's title, and finishes. With no image it only finishes. A file is handed on
 * through the app's FileProvider.
 */
public class Photoshare extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Uri image = getIntent().getData();
        if (image != null) {
            // Other apps cannot read a file: URI. The provider's authority is the package name
            // plus ".fileprovider", and its declared paths must cover the file, or getUriForFile
            // throws.
            if ("file".equals(image.getScheme())) {
                image = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(image.getPath()));
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/jpeg");
            send.putExtra(Intent.EXTRA_STREAM, image);
            // The read grant travels with the URI through the chooser to whichever app is picked.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getIntent().getStringExtra("appname")));
        }
        // Reached on every path, so this screen never stays on the back stack.
        finish();
    }
}
