/*
 * Checks HelpActivity's email row and ad area. The email row starts a chooser around a mailto
 * SENDTO intent whose text holds the device model, or shows a toast when no app can take it. The
 * ad served through AdLoader before a HelpActivity is built decides which ad layout that screen
 * fills. A remove_watermark purchase hides the ad area.
 */
package editor.video.maker.glitch.activity;

import static editor.video.maker.glitch.TestSupport.resetPurchases;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.manager.SkuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void freshPurchases() throws Exception {
        // The watermark purchase made at the end of the ad test would otherwise hide the ads in
        // later tests.
        resetPurchases();
    }

    @Test
    public void theEmailRowOpensAMailChooserOrSaysThereIsNoMailApp() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        help.findViewById(R.id.rl_email).performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        // The mail intent travels inside the chooser as its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));

        // With activity checking on, a start that no installed activity resolves fails as on a
        // device, which leads to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        help.findViewById(R.id.rl_email).performClick();
        assertEquals("There are no email clients installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsHandedToTheServiceAreShownAndAPurchaseHidesTheAdArea() {
        // Each HelpActivity built after a serve shows that ad, so the content ad fills the content
        // ad headline.
        AdLoader.serve(new NativeContentAd("Glitch more", "body", "Open", "Example"));
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        FrameLayout ads = help.findViewById(R.id.fl_custom_ads);
        assertEquals("Glitch more", ((TextView) ads.findViewById(R.id.contentad_headline)).getText().toString());

        // An install ad with no image still fills the install layout, with the price view left
        // INVISIBLE.
        AdLoader.serve(new NativeAppInstallAd("Install me", "body", "Install", new NativeAd.Image(null)));
        help = Robolectric.setupActivity(HelpActivity.class);
        ads = help.findViewById(R.id.fl_custom_ads);
        assertEquals("Install me", ((TextView) ads.findViewById(R.id.appinstall_headline)).getText().toString());
        assertEquals(View.INVISIBLE, ads.findViewById(R.id.appinstall_price).getVisibility());

        // With sku_remove_watermark active, the next HelpActivity hides the whole ad row.
        SkuManager.getInstance().setSkuActive("sku_remove_watermark", true);
        help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals(View.GONE, help.findViewById(R.id.rl_ads).getVisibility());
    }
}
