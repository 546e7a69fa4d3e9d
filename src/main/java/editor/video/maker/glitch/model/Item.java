package editor.video.maker.glitch.model;

import android.app.Activity;

/**
 * An effect: its id, title, thumbnail path and clip path. The activity stays null until
 * setActivity is called.
 */
public class Item {
    protected Activity activity;
    private int id;
    private String title;
    private String thumbnailPath;
    private String clipPath;

    /**
     * The parameter order is title and then thumbnailPath. Both are strings, so swapped arguments
     * still compile.
     */
    public Item(int id, String title, String thumbnailPath, String clipPath) {
        this.id = id;
        this.thumbnailPath = thumbnailPath;
        this.title = title;
        this.clipPath = clipPath;
    }

    public int getId() {
        return this.id;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getTitle() {
        return this.title;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public String getClipPath() {
        return this.clipPath;
    }
}
