/*
 * Robolectric tests of the start screen. A local MockWebServer answers the app list request and
 * the image requests, and its URL is set in the system property that ApiClient reads before any
 * activity starts. Each test launches MainActivity, idles the main looper, and checks the views,
 * dialogs, toasts, started intents, shared preferences and analytics log lines. The tests cover
 * the gallery and camera flows, permission requests, the exit dialog, the notification promo, the
 * install receiver, the cross-promotion grid, its failure case and the native ad popup.
 */
package com.dravato.photosketchmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.api.ApiClient;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Three entries whose icon URLs use %1$s, filled with the server URL before each test. The
     * first entry is this app's own package in upper case, and the grid test expects only 2 items,
     * so that entry must be left out even though its case differs.
     */
    private static final String APP_LIST = "{\"apps\":["
            + "{\"app_name\":\"Sketch\",\"app_package\":\"COM.DRAVATO.PHOTOSKETCHMAKER\",\"icon_url\":\"%1$sicon.png\"},"
            + "{\"app_name\":\"Collage\",\"app_package\":\"com.example.collage\",\"icon_url\":\"%1$sicon.png\"},"
            + "{\"app_name\":\"Frames\",\"app_package\":\"com.example.frames\",\"icon_url\":\"%1$sicon.png\"}]}";
    private static MockWebServer server;
    /** What the server answers to the app list request; null makes it drop the connection. */
    private static volatile String appList;
    /**
     * The PNG served for every path ending in .png, rebuilt before each test.
     */
    private static volatile byte[] png;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith(".png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                String body = appList;
                // A null list makes the server drop the connection as soon as it opens, so the
                // client's request fails with an I/O error.
                return body == null ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                        : new MockResponse().setBody(body);
            }
        });
        server.start();
        // server.url("/") ends with a slash, as Retrofit requires of a base URL.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void serveAppList() throws Exception {
        // Runs the same FileProvider cache reset as the editor tests.
        new ImageActivityTest().forgetFileProviderRoots();
        appList = String.format(APP_LIST, server.url("/"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A new ARGB_8888 bitmap starts with all pixels zero, so this is an 8x8 transparent PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        png = bytes.toByteArray();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 400 times, 25 ms apart (about 10 s), idling the main looper each time; the
        // final assert makes a timeout fail the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static MainActivity launch() {
        return start(launcherIntent()).get();
    }

    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.REQUIRED_PERMISSIONS);
    }

    private static String editorPath(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("imagePath");
    }

    @Test
    public void startShowsButtonsAndClosesOverlayAfterStartAd() {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.GONE, activity.adLoadingLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.popupButton.getVisibility());
        assertNotNull(activity.popUpImageView.getDrawable());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void galleryPickOpensEditorOrToastsForNoImage() throws Exception {
        grantPermissions();
        MainActivity activity = launch();
        activity.findViewById(R.id.gallery).performClick();
        // The gallery asks for any image with ACTION_GET_CONTENT, started for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File image = ImageActivityTest.jpeg("picked.jpg", 60, 40, ExifInterface.ORIENTATION_NORMAL);
        // Sending a file Uri back as the pick result makes the activity start the editor with that
        // file's path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(image.getPath(), editorPath(activity));
        shadowOf(activity).clearNextStartedActivities();
        ImageActivity editor = Robolectric.buildActivity(ImageActivity.class,
                new Intent(activity, ImageActivity.class).putExtra("imagePath", image.getPath())).setup().get();
        assertNotNull(editor.source);

        File text = new File(activity.getCacheDir(), "note.png");
        Files.write(text.toPath(), "no image".getBytes());
        // Request 3111 with a text file must show the start screen's own toast (ending in two
        // dots), start nothing, and leave no dialog showing.
        activity.onActivityResult(3111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraCaptureOpensEditorAfterRecreation() throws Exception {
        grantPermissions();
        ActivityController<MainActivity> controller = start(launcherIntent());
        // The camera starts ACTION_IMAGE_CAPTURE with an output Uri for the file at
        // imagePickerPath.
        controller.get().findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File output = new File(controller.get().imagePickerPath);

        // After recreation cameraPicker is null, but imagePickerPath must keep the same file, so
        // the result can still find it.
        controller.recreate();
        MainActivity recreated = controller.get();
        assertNull(recreated.cameraPicker);
        assertEquals(output.getPath(), recreated.imagePickerPath);
        // The photo is copied to the output path only after recreation, as the camera would write
        // it; result 4222 with null data must open the editor on that path.
        Files.copy(ImageActivityTest.jpeg("photo.jpg", 60, 40, 1).toPath(), output.toPath());
        recreated.onActivityResult(4222, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), editorPath(recreated));
    }

    @Test
    public void missingPermissionsAreRequestedAndDenialToasts() {
        MainActivity activity = launch();
        activity.findViewById(R.id.gallery).performClick();
        // The gallery asks for three permissions with request 100; one denial out of three is
        // enough for the "grant permissions" toast.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(100, asked, denied);
        assertEquals("To move forward please grant permissions.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.camera).performClick();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantPermissions();
        // The camera asks with request 101. new int[3] holds three zeros, and PERMISSION_GRANTED
        // is 0, so every permission counts as granted and the capture intent is started.
        activity.onRequestPermissionsResult(101, asked, new int[3]);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void exitDialogShowsAdAndFinishesOnYesOrNo() {
        MainActivity activity = launch();
        // Back opens the exit dialog with a native ad whose headline is "Test ad".
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout ad = dialog.findViewById(R.id.layoutContainer_dialog);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.popup_appinstall_headline_dialog)).getText().toString());
        // "No" closes the dialog and finishes without starting anything.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivity second = launch();
        second.onBackPressed();
        // "Yes" opens the publisher's store search and also finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals("market://search?q=pub:Example+Developer", shadowOf(second).getNextStartedActivity().getDataString());
        assertTrue(second.isFinishing());

        MainActivity offline = launch();
        ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, openMarketLink shows a connection toast instead of starting the
        // store.
        shadowOf(cm).setActiveNetworkInfo(null);
        offline.openMarketLink("market://details?id=com.example.collage");
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void promoFromNotificationShowsBannerAndOpensStore() throws Exception {
        // The extras that a promo notification carries: the advertised package and a banner URL on
        // the mock server.
        Intent intent = launcherIntent().putExtra("app_package_name", "com.example.collage")
                .putExtra("app_banner_url", server.url("/banner.png").toString());
        ShadowLog.clear();
        MainActivity activity = start(intent).get();
        assertEquals(View.GONE, activity.adLoadingLayout.getVisibility());
        // The advertised package is saved in preferences, where the install receiver looks it up
        // later.
        assertEquals("com.example.collage", activity.getSharedPreferences("fcm_cross_promo_pref", 0)
                .getString("appPackageNameFromFCM", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View close = dialog.findViewById(R.id.ad_close);
        // The close button appears only after the banner has loaded, so the test waits for it
        // before checking the drawable.
        waitFor(() -> close.getVisibility() == View.VISIBLE);
        ImageView banner = dialog.findViewById(R.id.image);
        assertTrue(banner.getDrawable() instanceof BitmapDrawable);

        // Tapping the banner opens the package's store page, dismisses the dialog and logs a
        // select_content event whose item_id is the package.
        banner.performClick();
        assertEquals("market://details?id=com.example.collage", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).get(0).msg
                .matches("select_content.*item_id=com.example.collage.*"));
    }

    @Test
    public void installedReceiverLogsOnlyThePromotedPackage() {
        MainActivity activity = launch();
        activity.getSharedPreferences("fcm_cross_promo_pref", 0).edit()
                .putString("appPackageNameFromFCM", "com.example.frames").commit();
        ShadowLog.clear();
        // The receiver reads the package from the scheme-specific part of the "package:" Uri; a
        // different package must log nothing.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).isEmpty());
        // Only the package saved as promoted produces an analytics line with its item_id.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.frames")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).get(0).msg.contains("item_id=com.example.frames"));
    }

    @Test
    public void crossPromotionGridShowsOtherAppsCachesListAndOpensStore() throws Exception {
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        waitFor(() -> grid.getAdapter() != null);
        // Two of the three entries remain, because the app's own entry is left out.
        assertEquals(2, grid.getAdapter().getItemCount());
        // The raw JSON answer is cached under "json_stringphotoapp" in the "user" preferences.
        String cached = activity.getSharedPreferences("user", 0).getString("json_stringphotoapp", "");
        assertTrue(cached.contains("\"app_package\":\"com.example.frames\""));

        // Measuring and laying out at 480x800 creates the child views, so a real child can be
        // tapped.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        View second = grid.getChildAt(1);
        assertEquals("Frames", ((TextView) second.findViewById(R.id.app_name)).getText().toString());
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the child's centre make a single tap, which
        // ItemClickListener reports; the activity then opens that app's store page.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.frames",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void failingServerLeavesFullScreenHeader() throws Exception {
        appList = null;
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        // When the app list request fails, the grid is hidden and gets no adapter.
        waitFor(() -> grid.getVisibility() == View.GONE);
        assertNull(grid.getAdapter());
        // The collapsing header then fills the full screen height, and the toolbar is hidden.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels,
                activity.findViewById(R.id.collapsingLayout).getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbarView).getVisibility());
    }

    @Test
    public void popupShowsNativeAdAndBackClosesIt() {
        MainActivity activity = launch();
        // The popup button hides itself and shows the native ad container with the "Test ad"
        // headline.
        activity.popupButton.performClick();
        assertEquals(View.GONE, activity.popupButton.getVisibility());
        assertEquals(View.VISIBLE, activity.popupContainer.getVisibility());
        assertEquals("Test ad", ((TextView) activity.popupContainer.findViewById(R.id.popup_appinstall_headline))
                .getText().toString());
        // Back closes the popup first: its container is hidden and emptied, and no exit dialog
        // opens.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.popupContainer.getVisibility());
        assertEquals(0, activity.popupContainer.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        // The popup button comes back only after the main looper runs the task that was posted for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.popupButton.getVisibility());

        LinearLayout container = new LinearLayout(activity);
        // A NativeAdManager loading into a new container must add one child and give the container
        // a white background bitmap.
        new NativeAdManager(activity, container, "unit").loadAdIntoContainer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertEquals(Color.WHITE, ((BitmapDrawable) container.getBackground()).getBitmap().getPixel(0, 0));
    }
}
