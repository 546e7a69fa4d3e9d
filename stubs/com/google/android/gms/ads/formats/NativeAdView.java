package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's native ad view, part of the plain ad stand-in (see AdLoader): a
 * frame that keeps its ad and the views registered for the assets that both kinds of ad carry.
 */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View headlineView, imageView, bodyView, callToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) { nativeAd = ad; }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setImageView(View view) { imageView = view; }

    public View getImageView() { return imageView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getBodyView() { return bodyView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getCallToActionView() { return callToActionView; }
}
