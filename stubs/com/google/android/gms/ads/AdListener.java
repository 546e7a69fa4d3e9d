package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, part of the plain ad stand-in (see AdLoader).
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
