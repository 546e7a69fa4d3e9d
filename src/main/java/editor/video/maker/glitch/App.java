/*
 * Keeps a static reference to the application context, set in onCreate, so classes without a
 * Context of their own can reach resources and assets; getAppContext returns null until onCreate
 * has run.
 */
package editor.video.maker.glitch;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return App.appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        App.appContext = getApplicationContext();
        com.a.a_2.a(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        com.a.a_2.a();
    }
}
