/*
 * Requests Google Mobile Ads unified native ads and binds their headline, body, call-to-action,
 * icon and media into inflated UnifiedNativeAdView layouts. Both constructors initialize MobileAds
 * with appId before any request is made. loadAdIfAvailable stores a loaded ad for a later showAd,
 * which binds it through populateDialogAdView. loadAdIntoContainer binds each ad through
 * populateAdView as it arrives. Both load paths check isNetworkAvailable first and, when a load
 * fails, issue their own request again.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.dravato.photosketchmaker.R;

/**
 * Loads native ads. One path caches the ad for showAd. The other, loadAdIntoContainer, inflates
 * each ad straight into the container field.
 */
public class NativeAdManager {
    /**
     * Both constructors pass this to MobileAds.initialize; field initializers run before the
     * constructor body, so it is already set there.
     */
    public String appId = "ca-app-pub-0000000000000000~0000000000";
    public String adUnitId = "";
    public Context context;
    /**
     * Written only by the loadAdIfAvailable listener and read by showAd. It stays null until an ad
     * has loaded, and populateDialogAdView dereferences it, so showAd needs adLoaded to be true
     * first.
     */
    public UnifiedNativeAd nativeAd;
    /**
     * A failed load sets this false but leaves the last stored nativeAd in place.
     */
    public boolean adLoaded;

    public LinearLayout container;

    /**
     * Only this constructor sets the container field that loadAdIntoContainer writes into.
     */
    public NativeAdManager(Context context, LinearLayout container, String adUnitId) {
        this.context = context;
        this.container = container;
        this.adUnitId = adUnitId;

        MobileAds.initialize(context, appId);
    }

    /**
     * No container is set. Use loadAdIfAvailable and showAd, since loadAdIntoContainer needs the
     * container field.
     */
    public NativeAdManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;

        MobileAds.initialize(context, appId);
    }

    /**
     * Starts an asynchronous request and returns adLoaded at once, so the result describes an
     * earlier load, not this one. The first call normally returns false even when its request
     * later succeeds. When offline it returns the current flag without making a request.
     */
    public boolean loadAdIfAvailable() {
        if (isNetworkAvailable()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    adLoaded = true;
                    nativeAd = unifiedNativeAd;
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adLoaded = false;
                    // Retries by calling this method again, which re-checks the network. Once no
                    // network reports as connected, the retries stop.
                    loadAdIfAvailable();
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
        return adLoaded;
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. A missing
     * ConnectivityManager, a null or empty array, or any exception thrown along the way all give
     * false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info == null) return false;
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Needs the container field, which only the three-argument constructor sets. Every successful
     * load appends another ad view, so two calls can leave two ads in the container. A failed load
     * reruns this whole method for as long as the network check passes.
     */
    public void loadAdIntoContainer() {

        if (isNetworkAvailable()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
                    populateAdView(unifiedNativeAd, adView);
                    // The rounded background is applied only once an ad arrives, so an empty
                    // container keeps its previous background.
                    container.setBackgroundResource(DrawableIds.shape_roundedwhite);
                    container.addView(adView);
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadAdIntoContainer();
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Uses the container argument, not the field, and makes it visible before binding. It binds
     * the ad cached by loadAdIfAvailable, so each call adds another view bound to that same ad.
     */
    public void showAd(LinearLayout container) {
        container.setVisibility(View.VISIBLE);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_dialog, null);
        populateDialogAdView(nativeAd, adView);
        container.addView(adView);
    }

    /**
     * Registers every asset view with adView before calling setNativeAd, which comes last. The
     * media height is a third of the screen height: a 1920-pixel-tall display gives 1920 / 3.0 =
     * 640 pixels.
     */
    public void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }

        });

        int height = context.getResources().getDisplayMetrics().heightPixels;

        MediaView mvMedia = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = mvMedia.getLayoutParams();
        params.height = (int) (height / 3.0f);
        mvMedia.setLayoutParams(params);
        adView.setMediaView(mvMedia);

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        View closeImg = adView.findViewById(R.id.close_ad_popup);
        // INVISIBLE hides the close view in the inline layout but keeps its space.
        closeImg.setVisibility(View.INVISIBLE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // An ad without an icon removes the icon view from the layout with GONE, rather than
        // leaving an empty slot.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Binds the same assets as populateAdView, but looks them up by the _dialog IDs of
     * ad_unified_dialog and has no close view to hide.
     */
    public void populateDialogAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }

        });

        int height = context.getResources().getDisplayMetrics().heightPixels;

        MediaView mvMedia = adView.findViewById(R.id.popup_appinstall_image_dialog);
        ViewGroup.LayoutParams params = mvMedia.getLayoutParams();
        params.height = (int) (height / 3.0f);
        mvMedia.setLayoutParams(params);
        adView.setMediaView(mvMedia);

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }
}
