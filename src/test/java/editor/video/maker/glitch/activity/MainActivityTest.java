/*
 * Checks MainActivity's buttons. Choose video opens a video picker only once the read storage
 * permission is granted, and otherwise requests that permission. A picked video's URI then opens
 * TrimActivity, while a cancelled pick starts nothing. The other three buttons each open their own
 * screen. A fresh main screen and its shadow, which records started intents, are set up before
 * each test.
 */
package editor.video.maker.glitch.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import editor.video.maker.glitch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private ShadowActivity shadow;

    @Before
    public void startMainScreen() {
        main = Robolectric.setupActivity(MainActivity.class);
        shadow = shadowOf(main);
    }

    @Test
    public void aPickedVideoOpensTrimActivityWithItsUri() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting read storage lets the button go straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.btn_choose_video).performClick();
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        // A cancelled pick starts no further activity.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        Uri video = Uri.parse("content://media/external/video/media/42");
        // An OK result carrying a URI opens TrimActivity with that same URI as its data.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(video));
        Intent trim = shadow.getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(video, trim.getData());
    }

    @Test
    public void withoutThePermissionTheButtonAsksForIt() {
        // Without the grant, the next started intent is not the picker, and the permission
        // requested is read storage alone.
        main.findViewById(R.id.btn_choose_video).performClick();
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void eachScreenButtonOpensItsScreen() {
        // The two arrays pair by index: button i must open screens[i].
        int[] buttons = {R.id.btn_my_videos, R.id.btn_help, R.id.btn_more_apps};
        Class<?>[] screens = {GalleryActivity.class, HelpActivity.class, MoreActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
