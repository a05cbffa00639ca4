/*
 * Runs the start screen: it covers the screen with a loading layout while a start-up interstitial
 * loads, then reads cross-promotion extras from the launching intent and may show a promo dialog.
 * The camera and gallery buttons check three permissions and request any that are missing with
 * codes 101 or 100, then hand off to picker objects whose results come back through
 * onActivityResult and then b or onError. A chosen path is checked by decoding only the image
 * bounds, and a valid one opens ImageActivity, with a second interstitial shown if one is ready. A
 * native ad loads in the background and fills a pop-up container when the animated popup button is
 * tapped; the back key closes that pop-up, hides the loading layout or opens an exit dialog.
 */
package com.dravato.photosketchmaker;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import c.f.a.a.a_2;
import c.f.a.a.c_2;
import c.f.a.a.e.b_2;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.dravato.photosketchmaker.fcm.AppInstalledReciever;

import app.ads.NativeAdManager;
import app.lanvitec.LanviTecController;
import common.utils.core.FontsConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * The activity is passed to the picker objects through a(this), and the b and onError overrides
 * below report chosen images or an error message; it is also the click listener for the camera,
 * gallery and popup buttons.
 */
public class MainActivity extends FileHandlerActivity implements b_2, View.OnClickListener {
    /**
     * The preferences file name and the two intent extra keys read by handleIntentExtras; the
     * package value also builds the store link in showFcmDialog.
     */
    public static String FCM_PREF_NAME = "fcm_cross_promo_pref";
    public static String APP_PACKAGE_KEY = "app_package_name";
    public static String APP_BANNER_URL_KEY = "app_banner_url";
    public AppInstalledReciever appInstalledReceiver;
    public Animation scaleAnimation;
    public ImageView popUpImageView;
    public LinearLayout popupButton;
    public LinearLayout popupContainer;
    public UnifiedNativeAd nativeAd;
    public AdRequest adRequest;
    /**
     * Set when a native ad arrives and never cleared in this class; the popup click inflates an ad
     * view only while it is true.
     */
    public boolean nativeAdLoaded;
    public Display display;
    public int displayWidth;
    public int screenHeight;
    public RelativeLayout adLoadingLayout;
    public InterstitialAd interstitialAd;
    public Context context;
    public c_2 imageChooser;
    public MaterialDialog progressDialog;
    public FirebaseAnalytics firebaseAnalytics;
    public Typeface typeface;
    public InterstitialAd imageInterstitialAd;
    /**
     * Both stay null unless handleIntentExtras finds them in the launching intent; showFcmDialog
     * reads them.
     */
    public String appPackageName = null;
    public String fcmBannerUrl = null;
    private static final String PICKER_PATH = "picker_path";
    /**
     * Path returned by the camera picker's i(); it is kept across recreation through the instance
     * state so onActivityResult can rebuild cameraPicker for request 4222.
     */
    public String imagePickerPath;
    public a_2 cameraPicker;
    /**
     * The order matters: onClick checks indices 0 to 2, and onRequestPermissionsResult reads
     * grantResults in the order of the arrays requested there.
     */
    public static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    public NativeAdManager adHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        context = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        displayWidth = displayMetrics.widthPixels;
        adHelper = new NativeAdManager(context, "YOUR_BANNER_AD_UNIT_ID");
        adLoadingLayout = findViewById(R.id.ad_loading_layout);
        display = getWindowManager().getDefaultDisplay();
        // Replaces the DisplayMetrics values read just above with the Display getters; both pairs
        // come from the default display.
        displayWidth = display.getWidth();
        screenHeight = display.getHeight();
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Must run after screenHeight is set, because it stretches the loading layout to that
        // height; it also starts the start-up interstitial whose close or failure leads to
        // handleIntentExtras.
        setupInterstitialAd();
        this.typeface = Typeface.createFromAsset(getAssets(), FontsConfig.comfortaa_regular);
        new LanviTecController(context).setupViews();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        popupButton = findViewById(R.id.popupButton);
        popupContainer = findViewById(R.id.layoutContainer);
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = findViewById(R.id.popUpImageView);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup icon is a square one ninth of the display width; for example, a width of 1080
        // px gives 120 x 120 px.
        imageViewParams.width = display.getWidth() / 9;
        imageViewParams.height = display.getWidth() / 9;
        popUpImageView.setLayoutParams(imageViewParams);
        // Hidden until the popup button is tapped; onBackPressed tests for VISIBLE to decide
        // whether a back press closes it.
        popupContainer.setVisibility(View.INVISIBLE);
        popupButton.setOnClickListener(this);
        // Starts the native ad request whose listener later shows, enables and animates
        // popupButton.
        loadNativeAd();
        adHelper.loadAdIfAvailable();
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.gallery).setOnClickListener(this);
        // Created before any click so the gallery button and request 3111 results have an object
        // to use; onActivityResult rebuilds it if it is null.
        imageChooser = new c_2(this);
        imageChooser.a(this);
        imageInterstitialAd = new InterstitialAd(this);
        imageInterstitialAd.setAdUnitId("YOUR_IMAGE_INTERSTITIAL_AD_UNIT_ID");
        // A new request loads after each close, so the next opened image can show a fresh ad; a
        // failed load only hides the loading layout and schedules no retry.
        imageInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAdRequest();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoadingLayout.setVisibility(View.GONE);
            }
        });

        loadInterstitialAdRequest();
        if (!isTaskRoot()) {
            // Not the root of its task: finish quietly
            finish();
            return;
        }

        // The package data scheme is required because package broadcasts carry a package: URI and
        // would not match a filter without it.
        appInstalledReceiver = new AppInstalledReciever();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addDataScheme("package");
        registerReceiver(appInstalledReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the task root registered the receiver.
        if (appInstalledReceiver != null) {
            unregisterReceiver(appInstalledReceiver);
        }
    }

    /**
     * Binds a loaded native ad into the inflated ad_unified view. The media view gets a third of
     * the screen height (1920 px gives 640 px), the headline, body and call-to-action texts are
     * copied, and the icon is hidden when the ad has none. setNativeAd is called last, after each
     * asset view has been registered and filled.
     */
    public void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        VideoController vc = unifiedNativeAd.getVideoController();
        // The callback only calls the superclass onVideoEnd, so the end of a video changes nothing
        // here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This local shadows the field of the same name and is read fresh from the resources.
        int screenHeight = displayMetrics.heightPixels;
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        float mediaHeight = screenHeight / 3f;
        layoutParams.height = (int) mediaHeight;
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // The layout's close button is hidden; the pop-up is closed through the back key instead.
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.INVISIBLE);

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Back handling has three cases. An open ad pop-up is emptied and hidden, and a new native ad
     * is requested. Otherwise, if the loading layout is already gone, the exit dialog opens, with
     * the boolean from adHelper.loadAdIfAvailable() deciding whether the ad goes into it.
     * Otherwise the back press only hides the loading layout.
     */
    @Override
    public void onBackPressed() {
        if (popupContainer.getVisibility() == View.VISIBLE) {
            loadNativeAd();
            popupContainer.removeAllViews();
            popupContainer.setVisibility(View.GONE);
        } else if (adLoadingLayout.getVisibility() == View.GONE) {
            showExitDialog(adHelper.loadAdIfAvailable());
        } else {
            adLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null service
     * or any other exception is caught and yields false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a full-screen promo dialog for the package and banner URL read by handleIntentExtras.
     * The banner is sized to 90% of the display width and one full width high (1080 px gives 972 x
     * 1080). Tapping it opens the store page for appPackageName, dismisses the dialog and logs a
     * select_content event.
     */
    public final void showFcmDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This call replaces the setCancelable(false) above, so the back key can still dismiss the
        // dialog.
        dialog.setCancelable(true);
        final ImageView closeImageView = dialog.findViewById(R.id.ad_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        FrameLayout frameLayout = dialog.findViewById(R.id.layoutContainer_dialog);
        frameLayout.setVisibility(View.VISIBLE);
        ImageView promoImageView = frameLayout.findViewById(R.id.image);
        ViewGroup.LayoutParams layoutParams = promoImageView.getLayoutParams();
        // The width is set on the shared params object, and the next line sets the height on the
        // same object through getLayoutParams.
        layoutParams.width = displayWidth - displayWidth / 10;
        promoImageView.getLayoutParams().height = displayWidth;
        try {
            // Without a URL no image is requested, and the close icon keeps whatever visibility
            // the layout gives it.
            if (fcmBannerUrl != null) {
                RequestCreator requestCreator = Picasso.with(this).load(fcmBannerUrl);
                requestCreator.resize(displayWidth - displayWidth / 10, displayWidth);
                requestCreator.placeholder(R.drawable.progress_animation);
                requestCreator.error(R.drawable.error);
                // NO_CACHE skips the memory cache on read and NO_STORE keeps the result out of it,
                // so each dialog fetches the banner again.
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                // The close icon appears when the load ends, whether it succeeds or fails.
                requestCreator.into(promoImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        closeImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        closeImageView.setVisibility(View.VISIBLE);
                    }
                });
            }
            promoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(mIntent);
                    dialog.dismiss();
                    // Logging is wrapped separately, so an analytics failure cannot undo the store
                    // launch that has already happened.
                    try {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageName);
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Requests one native ad when a network is connected and does nothing otherwise. On success it
     * stores the ad, sets the popup icon from the ad's icon or a fallback drawable, and shows,
     * enables and animates popupButton. A failed load calls this method again, so retries continue
     * while the network check passes.
     */
    public final void loadNativeAd() {
        if (isNetworkAvailable()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    nativeAdLoaded = true;
                    Bitmap iconBitmap = null;
                    try {
                        if (unifiedNativeAd.getIcon() != null) {
                            if (unifiedNativeAd.getIcon().getDrawable() != null) {
                                // The cast expects a BitmapDrawable; a ClassCastException falls to
                                // the catch and uses the fallback drawable. An icon whose drawable
                                // is null leaves iconBitmap null, which clears the image view.
                                iconBitmap = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap();
                            }
                        } else {
                            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                        }
                    } catch (Exception e) {
                        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                    popUpImageView.setImageBitmap(iconBitmap);
                    nativeAd = unifiedNativeAd;
                    popupButton.setVisibility(View.VISIBLE);
                    popupButton.setEnabled(true);
                    popupButton.startAnimation(scaleAnimation);
                }
            });

            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(nativeAdOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Each failure issues a new request through loadNativeAd, which checks the
                    // network again first.
                    loadNativeAd();
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the loading layout when the activity leaves the screen.
        adLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the exit confirmation. Both buttons dismiss the dialog and finish the activity, and
     * Yes first opens a store search through openMarketLink. When showadmob is true, adHelper
     * places its ad into the dialog's container before the dialog is shown.
     */
    public final void showExitDialog(boolean showadmob) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        // The window setup is guarded, so a failure here only loses the animation and the
        // transparent background.
        try {
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        TextView yesBtn = dialog.findViewById(R.id.btnYes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openMarketLink("market://search?q=pub:Example+Developer");
                finish();
            }
        });
        TextView noBtn = dialog.findViewById(R.id.btnNo);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        LinearLayout layout = dialog.findViewById(R.id.layoutContainer_dialog);
        if (showadmob) {
            adHelper.showAd(layout);
        }
        dialog.show();
    }

    /**
     * Builds a request that names a test device and loads it into imageInterstitialAd; it is
     * called from onCreate and again after each close of that ad.
     */
    public final void loadInterstitialAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

        imageInterstitialAd.loadAd(adRequest);
    }

    /**
     * Covers the screen with the loading layout at full screen height, then loads the start-up
     * interstitial. The ad is shown as soon as it loads, and its close or a failed load hides the
     * layout and calls handleIntentExtras.
     */
    public final void setupInterstitialAd() {
        adLoadingLayout = findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = adLoadingLayout.getLayoutParams();
        layoutParams.height = screenHeight;
        adLoadingLayout.setLayoutParams(layoutParams);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_START_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adLoadingLayout.setVisibility(View.GONE);
                // handleIntentExtras is called only from these two callbacks, so the promo dialog
                // waits until the start-up ad has closed or failed.
                handleIntentExtras();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoadingLayout.setVisibility(View.GONE);
                handleIntentExtras();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    if (interstitialAd != null) {
                        if (interstitialAd.isLoaded()) {
                            // Shown as soon as it loads, while the loading layout still covers the
                            // screen.
                            interstitialAd.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Camera and gallery share the same three-permission check and differ only in request code: in
     * onRequestPermissionsResult, 101 leads back to startCameraCapture and 100 to
     * imageChooser.i().
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                // checkPermission also needs isRuntimePermissionRequired to be true, so below API
                // 23 this test fails and the request branch runs.
                if (checkPermission(REQUIRED_PERMISSIONS[0])
                        && checkPermission(REQUIRED_PERMISSIONS[1])
                        && checkPermission(REQUIRED_PERMISSIONS[2])) {
                    startCameraCapture();
                } else {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, permissions, 101);
                }
                break;
            case R.id.gallery:
                if (checkPermission(REQUIRED_PERMISSIONS[0])
                        && checkPermission(REQUIRED_PERMISSIONS[1])
                        && checkPermission(REQUIRED_PERMISSIONS[2])) {
                    imageChooser.i();
                } else {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, permissions, 100);
                }
                break;
            // Stops the pulse animation and replaces the button with the pop-up container. An ad
            // view is inflated only when a native ad has loaded; otherwise the container is shown
            // empty.
            case R.id.popupButton:
                scaleAnimation.cancel();
                scaleAnimation.reset();
                popupButton.clearAnimation();
                popupButton.setVisibility(View.GONE);
                popupButton.setEnabled(false);
                popupContainer.setVisibility(View.VISIBLE);
                if ((popupContainer.getVisibility() == View.VISIBLE)) {
                    if (nativeAdLoaded) {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);
                        populateAdView(nativeAd, adView);
                        popupContainer.removeAllViews();
                        popupContainer.addView(adView);
                    }
                }
                break;
        }
    }

    /**
     * Starts the intent only when isNetworkAvailable is true and shows a toast otherwise; a
     * failing startActivity, for example with no app to handle the URI, is caught and printed.
     */
    public void openMarketLink(String uri) {
        if (isNetworkAvailable()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the path to ImageActivity under the imagePath extra, then shows the image
     * interstitial if one is ready, after the editor has been started.
     */
    public final void openImageEditor(String path) {
        dismissProgress();
        final Intent intent = new Intent(MainActivity.this, ImageActivity.class);
        intent.putExtra("imagePath", path);
        startActivity(intent);
        if (imageInterstitialAd.isLoaded()) {
            imageInterstitialAd.show();
        }
    }

    /**
     * True from API 23 on, where permissions are granted at run time.
     */
    public final boolean isRuntimePermissionRequired() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * True only when runtime permissions apply and the permission is held.
     */
    public final boolean checkPermission(String permission) {
        return isRuntimePermissionRequired() && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated. A missing file
     * leaves outWidth and outHeight at 0 and an unreadable format sets them to -1; both return
     * false.
     */
    public final boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            BitmapFactory.decodeStream(fileInputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For example, a readable 640 x 480 image leaves those two bounds and passes.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Hides the progress dialog, then opens the editor for a path whose bounds decode, or shows a
     * toast for a null or undecodable path. The UI work goes through runOnUiThread, which runs it
     * at once on the main thread and posts it from any other thread.
     */
    public final void handleImagePath(final String path) {
        dismissProgress();
        if (path != null) {
            if (isValidImage(path)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openImageEditor(path);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "Image format not supported..",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "Image format not supported..",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Takes the f() value of the first chosen image as the path. An empty list, or any exception
     * along the way, dismisses the progress dialog and shows a long toast.
     */
    @Override
    public void b(List<ChosenImage> list) {
        try {
            handleImagePath(list.get(0).f());
        } catch (Exception e) {
            dismissProgress();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dismisses the progress dialog and shows the message unchanged.
     */
    @Override
    public void onError(String s) {
        dismissProgress();
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * progressDialog is null until showProgressDialog runs; the catch also covers calls made
     * before any dialog exists.
     */
    public final void dismissProgress() {
        try {
            progressDialog.dismiss();
        } catch (final Exception e) {
            // Do nothing.
        }
    }

    /**
     * On RESULT_OK the progress dialog opens first, then the data goes to the picker that matches
     * request code 3111 or 4222; b, onError and handleImagePath later call dismissProgress.
     * Request code 5 finishes the activity whatever the result code is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            showProgressDialog();
            if (requestCode == 3111) {
                // imageChooser is normally set in onCreate; this rebuild covers the case where it
                // is null.
                if (imageChooser == null) {
                    imageChooser = new c_2(this);
                    imageChooser.a(this);
                }
                imageChooser.c(data);
            } else if (requestCode == 4222) {
                // After recreation cameraPicker is null, so it is rebuilt with the path restored
                // from the saved state before the data is passed on.
                if (cameraPicker == null) {
                    cameraPicker = new a_2(this);
                    cameraPicker.a(this);
                    cameraPicker.b(imagePickerPath);
                }
                cameraPicker.c(data);
            }
        }
        if (requestCode == 5) {
            finish();
        }
    }

    /**
     * Indexes follow the arrays requested in onClick: 0 is write storage, 1 is read storage and 2
     * is camera. A denial of any of the three shows a toast instead of continuing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageChooser.i();
                } else {

                    Toast.makeText(this, "To move forward please grant permissions.",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraCapture();
                } else {
                    Toast.makeText(this, "To move forward please grant permissions.",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Creates a fresh picker for each capture, configures it through its a, b and c setters and
     * the value 200, and passes this activity through a(this). It then stores the String from i()
     * in imagePickerPath, which onActivityResult needs if the activity is recreated.
     */
    public final void startCameraCapture() {
        cameraPicker = new a_2(this);
        cameraPicker.a(true);
        cameraPicker.a(200);
        cameraPicker.a(this);
        cameraPicker.b(true);
        cameraPicker.c(true);
        imagePickerPath = cameraPicker.i();
    }

    /**
     * The dialog cannot be cancelled, so it stays until dismissProgress runs; each call overwrites
     * the field with the new dialog.
     */
    public final void showProgressDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.downloading_file);
        builder.backgroundColor(ContextCompat.getColor(context, R.color.white));
        builder.titleColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        builder.content(R.string.please_wait);
        builder.contentColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        progressDialog = builder.show();
    }

    /**
     * Reads the package and banner URL extras. When both are present it shows the promo dialog and
     * saves the package under appPackageNameFromFCM in the private preferences file. If either
     * extra is missing, the fields keep the values read, possibly null, and no dialog opens.
     */
    public void handleIntentExtras() {

        Intent intent = getIntent();
        if (intent != null) {
            appPackageName = intent.getStringExtra(APP_PACKAGE_KEY);
            fcmBannerUrl = intent.getStringExtra(APP_BANNER_URL_KEY);
            if (appPackageName != null && fcmBannerUrl != null) {
                showFcmDialog();
                SharedPreferences pref = getApplicationContext().getSharedPreferences(FCM_PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("appPackageNameFromFCM", appPackageName);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageName);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the camera picker path across recreation so onActivityResult can rebuild the
        // picker for request 4222; a null path still stores the key.
        savedInstanceState.putString(PICKER_PATH, imagePickerPath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // When the key is present the restored value may still be null, because a null path is
            // saved as well.
            if (savedInstanceState.containsKey(PICKER_PATH)) {
                imagePickerPath = savedInstanceState.getString(PICKER_PATH);
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }
}
