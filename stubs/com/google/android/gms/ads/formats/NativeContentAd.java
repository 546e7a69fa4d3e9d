package com.google.android.gms.ads.formats;

import android.os.Bundle;

/**
 * Stand-in for the ad service's content ad, part of the plain ad stand-in (see AdLoader). It has
 * no logo.
 */
public class NativeContentAd extends NativeAd {
    private final CharSequence advertiser;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, CharSequence advertiser) {
        super(headline, body, callToAction);
        this.advertiser = advertiser;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public Image getLogo() {
        return null;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public Bundle getExtras() {
        return extras;
    }
}
