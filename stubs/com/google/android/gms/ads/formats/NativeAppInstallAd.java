package com.google.android.gms.ads.formats;

import android.os.Bundle;

/**
 * Stand-in for the ad service's app install ad, part of the plain ad stand-in (see AdLoader). It
 * has no price, store or rating.
 */
public class NativeAppInstallAd extends NativeAd {
    private final Image icon;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image icon) {
        super(headline, body, callToAction);
        this.icon = icon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return null;
    }

    public CharSequence getStore() {
        return null;
    }

    public CharSequence getPrice() {
        return null;
    }

    public Bundle getExtras() {
        return extras;
    }
}
