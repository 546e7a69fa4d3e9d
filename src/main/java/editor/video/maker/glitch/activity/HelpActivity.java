/*
 * Shows a help screen with a support email link and, unless a purchase is active, a native ad from
 * Google Mobile Ads. The purchase check runs on every onResume, so each resume without an active
 * SKU starts a new ad request. Whichever ad type loads, app install or content, is inflated into
 * its own layout, has its asset views registered and filled, and then replaces the contents of the
 * ad container. Tapping the email row opens a mail chooser with a prefilled subject and device
 * details.
 */
package editor.video.maker.glitch.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.manager.SkuManager;

import java.util.List;

public class HelpActivity extends Activity implements View.OnClickListener {


    private RelativeLayout emailLayout;
    /**
     * Hidden entirely once SkuManager reports any active SKU.
     */
    private RelativeLayout adsLayout;
    /**
     * Holds at most one ad view at a time, because each loaded ad clears it first.
     */
    private FrameLayout customAdsContainer;

    private Typeface typeface;
    private TextView titleView;
    private TextView descriptionView;
    private ImageButton cancelButton;
    /**
     * Shared SkuManager instance. It is only queried for hasAnySkuActive.
     */
    private SkuManager purchaseManager;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        purchaseManager = SkuManager.getInstance();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/FunctionPro-Book.otf");
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        titleView.setTypeface(typeface);
        descriptionView = findViewById(R.id.tv_des);
        descriptionView.setTypeface(typeface);
        emailLayout = findViewById(R.id.rl_email);
        emailLayout.setOnClickListener(this);
        adsLayout = findViewById(R.id.rl_ads);
        customAdsContainer = findViewById(R.id.fl_custom_ads);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check is in onResume rather than onCreate, so a purchase made on another screen
        // hides the ads when the user returns here.
        if (purchaseManager.hasAnySkuActive()) {
            adsLayout.setVisibility(View.GONE);
        } else {
            loadAd();
        }
    }

    private void loadAd() {
        AdLoader.Builder builder = new AdLoader.Builder(HelpActivity.this, "ca-app-pub-0000000000000000/0000000000");

        // Register a callback that's called when an app install ad is loaded.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Show the app install ad.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                // The ad view is filled before it is attached, so it never shows empty asset
                // views.
                populateAppInstallAd(appInstallAd, adView);
                // Clearing the container first keeps only the newest ad if more than one load
                // completes.
                customAdsContainer.removeAllViews();
                customAdsContainer.addView(adView);
            }
        });

        // Register a callback that's called when a content ad is loaded.
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(contentAd, adView);
                customAdsContainer.removeAllViews();
                customAdsContainer.addView(adView);
            }
        });

        // A failed load does nothing, so the container keeps whatever it showed before, or stays
        // empty.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        // The request runs asynchronously. The listeners registered above run when an ad of either
        // type arrives.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The headline, body, call to action and icon are filled without checks, so the ad is expected
     * to carry them. The price, store and star rating are shown only when present. Each asset view
     * is registered on the ad view before its content is set, so the SDK knows which view shows
     * which asset.
     */
    private void populateAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        // Locate the view that will hold the headline, set its text, and call
        // the NativeAppInstallAd's setHeadlineView method to register it. You
        // must repeat this procedure for every asset in your layout.

        adView.setNativeAd(ad);

        adView.setHeadlineView(adView
                .findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));

        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is used. With no images, the image view keeps whatever the layout
        // gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some assets aren't guaranteed to be in every NativeAppInstallAd, so make
        // sure that they exist before you
        // show them.
        if (ad.getPrice() == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the rest of the ad layout does
            // not shift when the price is missing.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad
                    .getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad
                    .getStore());
        }

        // The rating arrives as a Double, and RatingBar takes a float, hence the floatValue call
        // below.
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating()
                            .floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        Bundle extras = ad.getExtras();
        // The extra text view is made visible only when the ad carries this key. Otherwise it
        // stays as the layout defines it.
        if (extras.containsKey("DegreeOfAwesomeness")) {
            TextView appinstall_degreeofawesomeness = adView
                    .findViewById(R.id.appinstall_degreeofawesomeness);
            appinstall_degreeofawesomeness.setVisibility(View.VISIBLE);
            appinstall_degreeofawesomeness.setText(extras
                    .getString("DegreeOfAwesomeness"));
        }

    }

    /**
     * Populates a {@link com.google.android.gms.ads.formats.NativeContentAdView}
     * object
     * with data from a given {@link NativeContentAd}.
     *
     * @param nativeContentAd the object
     *                        containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {

        // Some assets are guaranteed to be in every NativeContentAd.

        adView.setNativeAd(nativeContentAd);
        // Content ads register a logo and an advertiser view instead of the icon, price, store and
        // rating used by app install ads.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView
                .findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd
                .getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd
                .getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // As with app install ads, only the first image is shown, and an empty list leaves the
        // image view untouched.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
                    .getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // The logo is optional. Hiding it with INVISIBLE keeps the layout's spacing.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView())
                    .setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        Bundle extras = nativeContentAd.getExtras();
        if (extras.containsKey("DegreeOfAwesomeness")) {
            TextView appinstall_degreeofawesomeness = adView
                    .findViewById(R.id.appinstall_degreeofawesomeness);
            appinstall_degreeofawesomeness.setVisibility(View.VISIBLE);
            appinstall_degreeofawesomeness.setText(extras
                    .getString("DegreeOfAwesomeness"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen the same way as the cancel button.
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.rl_email:
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                Uri uri = Uri.parse("mailto:support@videoapp.example");
                intent.setData(uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "GlitchVideoMaker question");
                // The body is prefilled with the manufacturer, model, product name and Android
                // release, followed by a prompt for the user's question.
                intent.putExtra(Intent.EXTRA_TEXT, "Hi, I am using GlitchVideoMaker on "
                        + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT
                        + ", " + "Android " + Build.VERSION.RELEASE + ".\n\nMy Query:\n");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app can take the intent, the chooser launch throws
                // ActivityNotFoundException, and the catch below shows a short toast instead of
                // crashing.
                try {
                    startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
