/*
 * Receives a command's printed command line and its exit code as callbacks.
 */
package editor.video.maker.glitch.ffmpeg;

public class FFmpegCallbacks {
  public interface OutputListener {
    void onOutputLine(String line);

    void onProcessExit(int exitVal);
  }
}
