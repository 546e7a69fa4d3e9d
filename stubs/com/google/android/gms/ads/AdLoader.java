package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the ad service, which is not rebuilt here: a load answers no fill, unless a test's
 * own call to serve handed it an ad, which then goes to the listener of its kind.
 */
public class AdLoader {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static NativeAd served;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** For tests only: the ad that the next load delivers. */
    public static void serve(NativeAd ad) {
        served = ad;
    }

    public void loadAd(AdRequest request) {
        NativeAd ad = served;
        served = null;
        if (ad instanceof NativeAppInstallAd && builder.appInstallListener != null) {
            builder.appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd && builder.contentListener != null) {
            builder.contentListener.onContentAdLoaded((NativeContentAd) ad);
        } else if (builder.adListener != null) {
            builder.adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
