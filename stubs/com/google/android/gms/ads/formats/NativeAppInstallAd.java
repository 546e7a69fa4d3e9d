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

    public Image e() {
        return icon;
    }

    public Double g() {
        return null;
    }

    public CharSequence h() {
        return null;
    }

    public CharSequence i() {
        return null;
    }

    public Bundle k() {
        return extras;
    }
}
