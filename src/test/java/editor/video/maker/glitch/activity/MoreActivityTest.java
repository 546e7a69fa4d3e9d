/*
 * Checks MoreActivity's list of other apps, loaded off the main thread from the more_apps_url
 * setting. A local server on that URL's port serves stubs/server or fails every request. A good
 * feed gives two rows, and a row click opens the app's market page. A failing feed gives a toast
 * and an empty list. The main screen is built before each test.
 */
package editor.video.maker.glitch.activity;

import static editor.video.maker.glitch.TestSupport.serve;
import static editor.video.maker.glitch.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import editor.video.maker.glitch.App;
import editor.video.maker.glitch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private HttpServer server;

    @Before
    public void startMainScreen() {
        Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stopServer() {
        // Each test starts its server before building the activity, and stopping it frees the port
        // for the next test.
        server.stop(0);
    }

    @Test
    public void theFeedIsListedAndARowOpensItsStorePage() throws Exception {
        server = serve(App.getAppContext().getString(R.string.more_apps_url), 200);
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        RecyclerView list = more.findViewById(R.id.rcv_apps);
        // The feed arrives asynchronously, so the wait ends when both rows are laid out.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Red Sample App", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Blue Sample App", ((TextView) list.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());

        list.getChildAt(1).findViewById(R.id.rl_container).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        // The second row's package, com.example.bluesample, gives the market details URL with that
        // id.
        assertEquals("market://details?id=com.example.bluesample", store.getDataString());
    }

    @Test
    public void aFeedThatFailsLeavesTheListEmpty() throws Exception {
        // Every request answers 404, so the load fails.
        server = serve(App.getAppContext().getString(R.string.more_apps_url), 404);
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not load the app list", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) more.findViewById(R.id.rcv_apps)).getChildCount());
    }
}
