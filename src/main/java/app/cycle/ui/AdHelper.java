/*
 * Holds process-wide helpers for purchase state, native ads, analytics events, toasts, and store
 * and share intents. Purchase state flows one way: saveProductId writes an id to a private
 * preferences file named by the app_name string, and both it and loadProductType set productType
 * by whether that stored id is empty. The two ad methods only start an asynchronous request. When
 * an ad arrives, the listener destroys the container's previous ad, inflates a light or dark
 * layout, fills it through populateNativeAdView and makes it the container's only child.
 */
package app.cycle.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welrero.period.ovulation.calendar.periods.prediction.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sdsmdg.tastytoast.TastyToast;

/**
 * Static helpers shared by every screen: purchase state, native ads, analytics, toasts, and
 * store and share intents. All state lives in static fields for the whole process.
 */
public class AdHelper {
    public static String appName = "sampledeveloper";
    public enum ProductType {
        paid,
        free

    }
    /**
     * Stays free until loadProductType or saveProductId runs, so loadProductType has to run before
     * this value means anything.
     */
    public static  ProductType  productType  = ProductType.free;

    /**
     * Reads the same file and key that saveProductId writes. A missing key yields the empty
     * default and so free, while any non-empty id, for example "abc", makes the state paid.
     */
    public static void loadProductType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        String restoredProductId = prefs.getString(
                "AppproductIdOfItem", "");

        if (restoredProductId != null) {
            if (restoredProductId.equals("")) {
                productType = ProductType.free;

            } else {
                productType = ProductType.paid;

            }

        }
    }

    /**
     * Returns right after sending the request, and the frame changes later only if an ad loads.
     * The id is the ad unit id given to AdLoader. Only "White" or "white" selects the light
     * layout, and any other text, including "WHITE", gives the dark one.
     */
    public static void showNativeAdInFrame(final Context context, final FrameLayout parentFrame, final String background, String id) {

        // A one-element array gives the anonymous listener, which can capture only effectively
        // final locals, a slot to write the inflated view into.
        final  UnifiedNativeAdView[] adView = {null};


        AdLoader.Builder builder = new AdLoader.Builder(context,id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                // Each container destroys only the ad it showed before, kept in its tag, so a
                // second container loading an ad leaves the first one's working.
                if (parentFrame.getTag() instanceof UnifiedNativeAd) {
                    ((UnifiedNativeAd) parentFrame.getTag()).destroy();
                }
                parentFrame.setTag(unifiedNativeAd);

                // Both show methods write this field, so it holds whichever ad loaded last across
                // all containers. It is replaced here, not destroyed, and each ad is destroyed
                // only through its own container's tag.
                nativeAd = unifiedNativeAd ;

                if (background.equals("White") || background.equals("white")) {
                    adView[0] = (UnifiedNativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.ad_unified_light, null);
                }else {
                    adView[0] = (UnifiedNativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.ad_unified_dark, null);

                }
                populateNativeAdView(unifiedNativeAd, adView[0]);
                // Clearing first keeps exactly one ad view in the frame, even when an earlier ad
                // view is already there.
                parentFrame.removeAllViews();
                parentFrame.addView(adView[0]);
            }
        });

        // Video ads begin without sound.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions options =   new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(options);

        // The failure callback does nothing, so a failed load leaves the container's views and tag
        // as they were.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();


        // Each call sends a fresh request, so calling again for the same container replaces its ad
        // once the new one arrives.
        adLoader.loadAd(new   AdRequest.Builder().build());
}

    public static UnifiedNativeAd nativeAd;

    /**
     * Follows the same flow as showNativeAdInFrame, but for a LinearLayout container. The ad rows
     * of ItemAdapter call it on every bind, and the layout's tag holds the previous ad to destroy.
     */
    public static void showNativeAdInLayout(final Context context, final LinearLayout parentFrame, final String background, String id) {

        final  UnifiedNativeAdView[] adView = {null};


        AdLoader.Builder builder = new AdLoader.Builder(context,id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                if (parentFrame.getTag() instanceof UnifiedNativeAd) {
                    ((UnifiedNativeAd) parentFrame.getTag()).destroy();
                }
                // Keeping the ad in this layout's tag is what lets the next load for the same
                // layout destroy it.
                parentFrame.setTag(unifiedNativeAd);

                nativeAd = unifiedNativeAd ;

                if (background.equals("White") || background.equals("white")) {
                    adView[0] = (UnifiedNativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.ad_unified_light, null);
                }else {
                    adView[0] = (UnifiedNativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.ad_unified_dark, null);

                }
                populateNativeAdView(unifiedNativeAd, adView[0]);
                parentFrame.removeAllViews();
                parentFrame.addView(adView[0]);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions options =   new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(options);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new   AdRequest.Builder().build());
    }

    /**
     * Uses screenName as the event name and sends no parameters. Any exception is printed and not
     * passed to the caller.
     */
    public static void logFirebaseEvent(Context context, String screenName) {
        try {


            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent(screenName, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Any exception raised while choosing or showing the toast is printed, not thrown, so callers
     * need no guard around the call.
     */
    public static void showToast(Context context,String description,String toastType) {
        try {
            int type = -1;
            // Codes are case-insensitive: w gives 2, s gives 1, i gives 4. A null toastType throws
            // here and is caught below.
            switch (toastType) {
                case "w":
                case "W":
                    type = 2;
                    break;
                case "S":
                case "s":
                    type = 1;
                    break;
                case "I":
                case "i":
                    type = 4;
                    break;
                default:
                    break;
            }


            // Unknown codes show nothing.
            if (type != -1) {
                       TastyToast.makeText(context, "" + description, 1,  type);
            }



        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a Play Store web link from the running package's own name. The resolveActivity check
     * starts nothing when no installed app can open the link, and any exception is ignored.
     */
    public static void openStorePage(Context context) {

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" +
                            context.getPackageName()));

            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(browserIntent);
            }
        }catch (Exception e){

        }
    }
    /**
     * Writes the id, then reads it back to set productType the same way loadProductType does.
     * apply updates the in-memory preferences at once, so the read sees the new value. Saving an
     * empty id sets the state back to free.
     */
    public static void saveProductId(Context context,String id) {

        SharedPreferences prefs = context.getSharedPreferences(
                context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        prefs.edit().putString(
                "AppproductIdOfItem", id).apply();

        String restoredProductId = prefs.getString(
                "AppproductIdOfItem", "");

        if (restoredProductId != null) {
            if (restoredProductId.equals("")) {
                productType = ProductType.free;

            } else {
                productType = ProductType.paid;

            }

        }
    }

    /**
     * Sends the store link as plain text through a chooser, with the app name as subject, and only
     * when some app accepts ACTION_SEND. Failures are ignored.
     */
    public static void shareApp(Context context) {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=" +
                    context.getPackageName();
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    context.getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            if (sharingIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        } catch (Exception e){

        }
    }
    /**
     * Binds each asset view by id, fills it from the ad and then hands the ad to the view. Every
     * id looked up here must exist in the inflated layout, because the later casts and
     * setVisibility calls use the found views without null checks. The headline text is set
     * without a check, while each other asset is switched between shown and gone.
     */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd,
                                             UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // If the progress drawable is not a LayerDrawable or has no third layer, the exception is
        // ignored and the stars keep their default colour.
        LayerDrawable stars = null;
        //set rating bar
        try {
             stars = (LayerDrawable) ((RatingBar) adView.findViewById(R.id.ad_stars)).getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.parseColor("#E97475"), PorterDuff.Mode.SRC_ATOP); //set filled part star


        } catch (Exception e) {

        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when missing.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is attached only after every asset view above has been registered and filled.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController videoController = nativeAd.getVideoController();

        // Callbacks are set only for ads with video content, and the end callback just calls the
        // parent implementation.
        if (videoController.hasVideoContent()) {

            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });
        }
    }
}
