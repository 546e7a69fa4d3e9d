/*
 * Checks the gallery of saved videos in the Glitch folder on external storage. Of three files it
 * lists only the two .mp4 files, newest first, and a long press selects a video. Delete then
 * removes the selected file and its grid entry, and a tap opens ShareActivity with the video's
 * path and parent_activity set to 1.
 */
package editor.video.maker.glitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.model.Setting;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void listsSelectsDeletesAndOpensVideos() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // The gallery reads external storage, so it is marked mounted before the folder is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Glitch");
        folder.mkdirs();
        File older = new File(folder, "older.mp4");
        File newer = new File(folder, "newer.mp4");
        // The text file checks that files other than videos stay out of the grid, which holds 2
        // entries for 3 files.
        assertTrue(older.createNewFile() && newer.createNewFile() && new File(folder, "notes.txt").createNewFile());
        // Modification times 1000000000000 and 1600000000000 ms put newer at index 0 under newest
        // first.
        older.setLastModified(1000000000000L);
        newer.setLastModified(1600000000000L);

        GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gv_image);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.getAbsolutePath(), ((Setting) grid.getAdapter().getItem(0)).getPath());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertTrue(((Setting) grid.getAdapter().getItem(0)).isSelected());
        gallery.findViewById(R.id.ll_delete).performClick();
        assertFalse(newer.exists());
        assertEquals(1, grid.getAdapter().getCount());

        // After the delete, index 0 holds the older video, which the started ShareActivity then
        // carries.
        grid.performItemClick(null, 0, 0);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), share.getStringExtra("filePath"));
        assertEquals("1", share.getStringExtra("parent_activity"));
    }
}
