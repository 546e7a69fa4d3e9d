package com.android.vending.billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which can't be had here. Every purchase answers
 * unpaid; only a test's own call to answerPaid can make it answer paid.
 */
public class Store {
    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean paid);
    }

    private static boolean paid = false;

    /** For tests only. */
    public static void answerPaid(boolean value) {
        paid = value;
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(sku, paid);
    }
}
