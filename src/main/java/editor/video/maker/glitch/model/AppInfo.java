/*
 * Data holder filled by Gson, where each SerializedName annotation maps a JSON key (AppName,
 * PackageName, Description, IconUrl) onto a private field; there are only getters, so values come
 * only from deserialization.
 */
package editor.video.maker.glitch.model;

import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @SerializedName("AppName")
    private String appName;

    @SerializedName("PackageName")
    private String packageName;

    @SerializedName("Description")
    private String description;

    @SerializedName("IconUrl")
    private String iconUrl;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
