package editor.video.maker.glitch.model;

public class Setting {
    private String name;
    /**
     * A new Setting is disabled and has a null name until setName is called.
     */
    private boolean enabled = false;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
