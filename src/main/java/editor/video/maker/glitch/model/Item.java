package editor.video.maker.glitch.model;

import android.app.Activity;

/**
 * Holds fixed display text keyed by id. The activity stays null until setActivity is called.
 */
public class Item {
    protected Activity activity;
    private int id;
    private String title;
    private String subtitle;
    private String description;

    /**
     * The parameter order is title and then subTitle. Both are strings, so swapped arguments still
     * compile.
     */
    public Item(int id, String title, String subTitle, String desc) {
        this.id = id;
        this.subtitle = subTitle;
        this.title = title;
        this.description = desc;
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

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getDescription() {
        return this.description;
    }
}
