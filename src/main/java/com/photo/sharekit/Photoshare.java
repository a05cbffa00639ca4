package com.photo.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The share screen: offers the saved image in the intent's data to other apps, with the "appname"
 * extra as the chooser's title, and finishes. With no image it only finishes.
 */
public class Photoshare extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Uri image = getIntent().getData();
        if (image != null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/jpeg");
            send.putExtra(Intent.EXTRA_STREAM, image);
            startActivity(Intent.createChooser(send, getIntent().getStringExtra("appname")));
        }
        finish();
    }
}
