/*
 * Describes a group of Item objects with a label, image URL, data, folder, download URL, download
 * state and list index. Every field except the items array is public and mutable. The class
 * implements View.OnClickListener and Serializable.
 */
package editor.video.maker.glitch.model;

import android.view.View;

import java.io.Serializable;

public class ItemGroup implements View.OnClickListener, Serializable {
    public String data;
    public String folder;
    public String downloadUrl;
    /**
     * Starts at 0 and changes only through setDownloadState or a direct write to this public
     * field; its values carry whatever meaning callers give them.
     */
    public int downloadState;
    private Item[] items;
    public boolean checked;
    public String label;
    public String imageUrl;
    public int index;

    /**
     * fromAssets is stored in checked. index starts at 0, and downloadState keeps 0 until
     * setDownloadState.
     */
    public ItemGroup(String groupName, String imageUrl, Item[] items, boolean fromAssets, String data, String folder, String downloadUrl) {
        this.label = groupName;
        this.imageUrl = imageUrl;
        this.items = items;
        this.checked = fromAssets;
        this.data = data;
        this.folder = folder;
        this.downloadUrl = downloadUrl;
        this.index = 0;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Overwrites the index the constructor set to 0.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public Item[] getItems() {
        return this.items;
    }

    public int getDownloadState() {
        return this.downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
