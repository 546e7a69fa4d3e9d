package editor.video.maker.glitch.model;

public class Setting {
    private String path;
    /**
     * A new Setting is not selected and has a null path until setPath is called.
     */
    private boolean selected = false;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
