package com.a;

import android.content.Context;

/**
 * Stand-in for an analytics SDK that the app starts and stops with its process: it only holds the
 * context it was started with.
 */
public class a_2 {
    private static Context context;

    public static void a(Context appContext) {
        context = appContext;
    }

    public static void a() {
        context = null;
    }
}
