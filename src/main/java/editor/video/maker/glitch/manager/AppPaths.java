/*
 * Builds the absolute path of the app's internal files directory, with a trailing separator, once
 * when the class loads.
 */
package editor.video.maker.glitch.manager;

import editor.video.maker.glitch.App;

import java.io.File;

public class AppPaths {
    public static final String filesDirectory = (App.getAppContext().getFilesDir().getAbsolutePath() + File.separator);
}
