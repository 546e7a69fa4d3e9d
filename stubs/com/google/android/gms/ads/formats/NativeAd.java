/*
 * Keeps the three text assets it was built with; the image list starts empty, and nothing here
 * fills it.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's native ad, part of the plain ad stand-in (see AdLoader): the
 * assets that both kinds of ad carry.
 */
public abstract class NativeAd {
    protected final CharSequence headline;
    protected final CharSequence body;
    protected final CharSequence callToAction;
    protected final List<Image> images = new ArrayList<>();
    protected final Bundle extras = new Bundle();

    protected NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public List<Image> getImages() {
        return images;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
