/*
 * Shows the mp4 files from a "Glitch" folder on external storage in a grid, newest first, and lets
 * the user select and delete them. A long press on an item or the edit label turns on edit mode,
 * which shows the toolbar and the done and delete controls. In edit mode, taps toggle an item's
 * selected flag instead of opening ShareActivity with the file's path. Delete removes the selected
 * files from disk and from the list shared with FileAdapter, then leaves edit mode.
 */
package editor.video.maker.glitch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.adapter.FileAdapter;
import editor.video.maker.glitch.model.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class GalleryActivity extends Activity implements View.OnClickListener {
    private FileAdapter adapter;
    /**
     * When true, item taps toggle selection. The toolbar and the done and delete layouts are
     * visible only in this state.
     */
    private boolean editMode = false;
    private GridView gridView;
    /**
     * Stays null when external storage is not mounted, which skips the file listing in onCreate.
     */
    private File folder;
    private TextView editButton;
    private ImageView backButton;
    private LinearLayout deleteLayout;
    private LinearLayout doneLayout;
    private RelativeLayout toolBar;

    /**
     * Set on every tap. It is only read inside the same click handler.
     */
    private int selectedPosition;
    /**
     * This is the same list handed to FileAdapter, so removals and selection changes here show in
     * the grid once the adapter is notified.
     */
    private ArrayList<Setting> mediaItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/FunctionPro-Book.otf");
        TextView tvTitle =
                findViewById(R.id.tv_title);
        tvTitle.setTypeface(typeface);
        TextView tvDone =
                findViewById(R.id.tv_Done);
        tvDone.setTypeface(typeface);
        TextView tvDelete =
                findViewById(R.id.tv_Delete);
        tvDelete.setTypeface(typeface);

        editButton = findViewById(R.id.tv_edit);
        editButton.setTypeface(typeface);
        editButton.setText("EDIT");
        editButton.setOnClickListener(this);
        backButton = findViewById(R.id.imgv_back);
        backButton.setOnClickListener(this);
        deleteLayout = findViewById(R.id.ll_delete);
        deleteLayout.setOnClickListener(this);
        doneLayout = findViewById(R.id.ll_done);
        doneLayout.setOnClickListener(this);

        toolBar = findViewById(R.id.rl_tool_bar);
        // The screen starts outside edit mode: the toolbar is hidden and the done and delete
        // controls are invisible.
        toolBar.setVisibility(View.GONE);
        doneLayout.setVisibility(View.INVISIBLE);
        deleteLayout.setVisibility(View.INVISIBLE);

        // Without mounted storage only a toast appears, and the grid is built over an empty list.
        if (! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            folder = new File(Environment.getExternalStorageDirectory()
                    + File.separator
                    + "Glitch"
            );
            // Creates the folder if it is missing. The result is not checked, and the isDirectory
            // test below decides whether anything is listed.
            folder.mkdirs();
        }

        mediaItems = new ArrayList<>();
        if (folder != null && folder.isDirectory()) {
            File[] listFiles = folder.listFiles();
            // Sorts by last-modified time in descending order, so the most recently written file
            // comes first in the grid.
            Arrays.sort(listFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < listFiles.length; i++) {
                Setting mediaItem = new Setting();
                // Keeps only paths that end in "mp4". The match is case-sensitive, and all other
                // files are skipped without creating a list entry.
                if (listFiles[i].getAbsolutePath().endsWith("mp4")) {
                    mediaItem.setPath(listFiles[i].getAbsolutePath());
                    mediaItems.add(mediaItem);

                }
            }
        }

        gridView = findViewById(R.id.gv_image);
        adapter = new FileAdapter(this, mediaItems, this);

        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // A long press only enters edit mode. While edit mode is already on, it does
                // nothing.
                if (!editMode) {
                    editMode = true;
                    doneLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    adapter.setSelectionMode(editMode);
                    // The long-pressed item becomes the first selection by flipping its flag.
                    mediaItems.get(position).setSelected(!mediaItems.get(position).isSelected());
                    adapter.notifyDataSetInvalidated();
                    toolBar.setVisibility(View.VISIBLE);
                }
                // Returning true marks the long press as handled, so Android does not also deliver
                // an item click for the same touch.
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                if (editMode) {
                    mediaItems.get(selectedPosition).setSelected(!mediaItems.get(selectedPosition).isSelected());
                    adapter.notifyDataSetInvalidated();
                } else {
                    // Outside edit mode, a tap opens ShareActivity with the tapped file's absolute
                    // path and a parent_activity marker of "1".
                    Intent videoIntent = new Intent(MainActivity.getInstance(), ShareActivity.class);
                    videoIntent.putExtra("filePath", mediaItems.get(selectedPosition).getPath());
                    videoIntent.putExtra("parent_activity", "1");
                    startActivity(videoIntent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // The edit label toggles the mode. Its text shows "CANCEL" while the mode is on
                // and "EDIT" while it is off.
                editMode = !editMode;
                if (editMode) {
                    doneLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    adapter.setSelectionMode(editMode);
                    adapter.notifyDataSetInvalidated();
                    toolBar.setVisibility(View.VISIBLE);
                    editButton.setText("CANCEL");
                } else {
                    doneLayout.setVisibility(View.INVISIBLE);
                    deleteLayout.setVisibility(View.INVISIBLE);
                    adapter.setSelectionMode(editMode);
                    adapter.notifyDataSetInvalidated();
                    toolBar.setVisibility(View.GONE);
                    editButton.setText("EDIT");
                }
                break;
            case R.id.imgv_back:
                finish();
                break;
            case R.id.ll_delete:
                // Items are removed while the loop walks the list, so i is stepped back after each
                // removal to recheck the item that shifted into index i. For example, if items 1
                // and 2 are selected, item 1 is removed at i=1, i drops to 0, and the next pass
                // checks the former item 2 at index 1.
                for (int i = 0; i < mediaItems.size(); i++) {
                    if (mediaItems.get(i).isSelected()) {
                        File mediaFile = new File(mediaItems.get(i).getPath());
                        // The result of delete is ignored, so the entry leaves the list even if
                        // the file could not be removed.
                        mediaFile.delete();
                        mediaItems.remove(i);
                        // The deleted file is passed to MainActivity.scanMediaFile along with
                        // MainActivity's instance as the context.
                        MainActivity.scanMediaFile(mediaFile, MainActivity.getInstance());
                        i--;
                    }
                }
                // After deleting, the screen drops back to the non-edit layout, the same as
                // pressing done.
                editMode = false;
                doneLayout.setVisibility(View.INVISIBLE);
                deleteLayout.setVisibility(View.INVISIBLE);
                adapter.setSelectionMode(editMode);
                adapter.notifyDataSetInvalidated();
                toolBar.setVisibility(View.GONE);
                editButton.setText("EDIT");
                break;
            case R.id.ll_done:
                // Done leaves edit mode without deleting anything. The items' selected flags are
                // not changed here.
                editMode = false;
                doneLayout.setVisibility(View.INVISIBLE);
                deleteLayout.setVisibility(View.INVISIBLE);
                adapter.setSelectionMode(editMode);
                adapter.notifyDataSetInvalidated();
                toolBar.setVisibility(View.GONE);
                editButton.setText("EDIT");
                break;
        }

    }
}
