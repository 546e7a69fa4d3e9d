package editor.video.maker.glitch.model;

import android.view.View;

import java.io.Serializable;

public class ItemGroup implements View.OnClickListener, Serializable {
    public String data;
    public String extra;
    public String hint;
    public int position;
    private Item[] items;
    public boolean checked;
    public String label;
    public String key;
    public int index;

    /**
     * The mode argument is stored in key and fromAssets in checked. index starts at 0, and
     * position keeps 0 until setPosition.
     */
    public ItemGroup(String groupName, String mode, Item[] items, boolean fromAssets, String data, String extra, String hint) {
        this.label = groupName;
        this.key = mode;
        this.items = items;
        this.checked = fromAssets;
        this.data = data;
        this.extra = extra;
        this.hint = hint;
        this.index = 0;
    }

    /**
     * Clicks on a group are ignored.
     */
    @Override
    public void onClick(View view) {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Item[] getItems() {
        return this.items;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
