package com.google.android.gms.ads.formats;

import android.os.Bundle;

import java.util.List;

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

    public CharSequence b() {
        return headline;
    }

    public List<Image> c() {
        return images;
    }

    public CharSequence d() {
        return body;
    }

    public Image e() {
        return null;
    }

    public CharSequence f() {
        return callToAction;
    }

    public CharSequence g() {
        return advertiser;
    }

    public Bundle i() {
        return extras;
    }
}
