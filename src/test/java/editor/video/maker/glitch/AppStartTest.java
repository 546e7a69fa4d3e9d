/*
 * Checks that a start runs App as the Application and then MainActivity, and that MainActivity's
 * static instance is the activity just created. It then prints the content view tree, one line per
 * view, for reading what the main screen shows.
 */
package editor.video.maker.glitch;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import editor.video.maker.glitch.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: App, then the launcher activity. Also the README's start
 * command, which prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertSame(activity, MainActivity.getInstance());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Only views with an id get a resource name, and NO_ID views get nothing, since looking up
        // a missing id would throw.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // A TextView prints its text, any other view its content description, and a null value
        // prints nothing.
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        String text = shown == null ? "" : " \"" + shown + "\"";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level down adds two spaces of indent, so the printout mirrors the view nesting.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
