package editor.video.maker.glitch.ffmpeg;

public class FFmpegCallbacks {
  /**
   * Gets the command line before the process starts and ffmpeg's exit code after it ends.
   */
  public static abstract interface OutputListener {
    public abstract void onOutputLine(String line);

    public abstract void onProcessExit(int exitVal);
  }
}
