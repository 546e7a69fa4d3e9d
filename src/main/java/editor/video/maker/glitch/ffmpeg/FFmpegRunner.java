/*
 * Installs an ffmpeg binary from raw resources into an app-private directory, choosing the build
 * by CPU architecture. It then builds ffmpeg argument lists for audio extraction, audio/video
 * muxing and cutting, and runs each as a blocking child process. getInstance keeps one shared
 * instance, and the constructor installs the binary with the context getInstance has just stored.
 * Every job goes through runCommand to executeProcess, which reports the command line and exit
 * code to the OutputListener. A background thread turns ffmpeg's stderr into percentages for the
 * ProgressListener, using trimMode and the trim window set by the job methods.
 */
package editor.video.maker.glitch.ffmpeg;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import editor.video.maker.glitch.R;
import editor.video.maker.glitch.activity.MainActivity;
import editor.video.maker.glitch.ffmpeg.FFmpegCallbacks.OutputListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

public class FFmpegRunner {
	  private static String TAG = "FFmpegManager";

	  private String binaryPath;
	  private String shellCommand = "sh cat";
	  private static FFmpegRunner instance = null;
	  private static Context appContext;
	  public double progress=0;
	  public ProgressListener progressListener;
	  /**
	   * Read by the stderr parsing thread: mode 0 measures progress inside trimStart to trimEnd
	   * seconds, and any other mode measures it against the input's full duration; nothing here
	   * assigns trimStart, so it stays 0.
	   */
	  private int  trimStart, trimEnd, trimMode;

	 public FFmpegRunner() {
		initBinary(appContext, false);
	  }

	  /**
	   * Each call replaces the stored context, but only the first call constructs, so the binary
	   * is installed only on that first call.
	   */
	  public static FFmpegRunner getInstance(Context context) {
		  appContext = context;
	    if (instance == null) {
	      instance = new FFmpegRunner();
	    }
	    return instance;
	  }

	/**
	 * Deletes any earlier copy, extracts the resource with mode 0755, and returns its canonical
	 * path, or null if any step throws.
	 */
	private static String installBinary(Context context, int resId, String filename, boolean debugMode) {
	    String path = null;
	    try {
	      // Mode 0 is Context.MODE_PRIVATE; getDir creates the bin directory if it does not exist
	      // yet.
	      File file = new File(context.getDir("bin", 0), filename);
	      if (file.exists())
	          file.delete();

	      extractResource(context, resId, file, "0755");
	      path = file.getCanonicalPath();
	    } catch (Exception ex) {
	      Log.e(TAG, "installBinary failed: " + ex.getLocalizedMessage());
	    }
	    return path;
	  }

	  private void makeExecutable()
	    throws IOException
	  {
	    // Runs before every command and resets the binary to owner-only read, write and execute.
	    Runtime.getRuntime().exec("chmod 700 " + this.binaryPath);
	  }

	  private static void extractResource(Context context, int resId, File file, String mode)
	    throws IOException, InterruptedException
	  {
	    String filepath = file.getAbsolutePath();

	    FileOutputStream fileOutputStream = new FileOutputStream(file);
	    InputStream inputStream = context.getResources().openRawResource(resId);

	    byte[] buffer = new byte[1024];
	    // Copies 1024 bytes at a time until read returns -1 at end of resource.
	    for (int bytecount = 0; (bytecount = inputStream.read(buffer)) > 0; ) {
	      fileOutputStream.write(buffer, 0, bytecount);
	    }
	    fileOutputStream.close();
	    inputStream.close();
	    // waitFor makes the permission change finish before installBinary returns the path.
	    Runtime.getRuntime().exec("chmod " + mode + " " + filepath).waitFor();
	  }

	  private void runCommand(List<String> cmd, OutputListener outputListener)
    throws IOException, InterruptedException
  {
    // initBinary leaves binaryPath null when installation failed or the architecture matched no
    // build.
    if (this.binaryPath == null)
      throw new IOException("ffmpeg is not installed");
    // The process runs in the bin directory that holds the binary.
    runCommandInDir(cmd, outputListener, new File(this.binaryPath).getParentFile());
  }

  private void runCommandInDir(List<String> cmd, OutputListener outputListener, File dir)
    throws IOException, InterruptedException
  {
	makeExecutable();

    executeProcess(cmd, outputListener, dir);
  }

  private int executeProcess (List<String> cmd,
                                      FFmpegCallbacks.OutputListener outputListener,
                                      File dir)
    throws IOException, InterruptedException
  {
    ProcessBuilder pb = new ProcessBuilder(cmd);
    pb.directory(dir);

    StringBuffer commandLine = new StringBuffer();
    for (String arg : cmd) {
      commandLine.append(arg);
      commandLine.append(' ');
    }
    // This space-joined command, with a trailing space, is the only line the listener receives;
    // ffmpeg's stderr goes to the parsing thread.
    outputListener.onOutputLine(commandLine.toString());

    final Process process = pb.start();
      // Parses ffmpeg's stderr for the total duration and the current time to report progress
      new Thread()
      {
        public void run() {      
        double duration = 0, currentTime = 0;	
        double p=0;
          Scanner console = new Scanner(process.getErrorStream());
          String durationPattern = "(?<=Duration: )[^,]*";
          String progressPattern = "(?<=time=)[\\d:.]*";
          // A horizon of 0 searches without limit and blocks until a match or end of stream; null
          // means no duration line, and the thread ends without any progress report.
          String outString = console.findWithinHorizon(Pattern.compile(durationPattern), 0);
          if (outString != null) {
              String[] d = outString.split(":");
              duration = Integer.parseInt(d[0]) * 3600 + Integer.parseInt(d[1]) * 60 + Double.parseDouble(d[2]);
              System.out.println("Total duration: " + duration + " seconds.");

              // This first time= value is read and dropped, so the first report comes from the
              // second one.
              outString = console.findWithinHorizon(Pattern.compile(progressPattern), 0);
              while (true) {
                  String ts = console.findWithinHorizon(Pattern.compile(progressPattern), 0);
                  // End of stream, when ffmpeg closes stderr, ends the thread.
                  if (ts == null) return;
                  String[] t = ts.split(":");
                  currentTime = Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Double.parseDouble(t[2]);
                  // Example in mode 0 with trimStart 0 and trimEnd 10: time=00:00:04.00 gives 4 /
                  // 10 = 0.4, reported as 40.
                  if(trimMode==0){
                	  if(currentTime>trimStart)
                		  p = (currentTime-trimStart) / (trimEnd-trimStart);
                	  else 
                		  p = 0;
                  } else
                	  p = currentTime / duration;
                  System.out.printf("Progress: %.2f%%%n", p * 100);
               // Runs on the parsing thread, so a listener that touches views has to post to the
               // UI thread.
               progressListener.onProgress(p*100);

              }
          }
      }
      }.start();

      // Blocks the caller until ffmpeg exits; the parsing thread is not joined and may still be
      // reporting.
      int exitValue = process.waitFor();
      outputListener.onProcessExit(exitValue);
      return exitValue;
  }
 public void setProgressListener(ProgressListener listener){
	progressListener=listener;
 }
  
   /**
    * Receives the percentage that the stderr parser computes for the running job.
    */
   public interface ProgressListener {
      void onProgress(double progress);
    }
  
  /**
   * Blocking. -y overwrites the output and -vn drops video. Audio is copied without re-encoding,
   * so the output container must accept the source audio codec. On an exception the listener
   * gets exit code -1.
   */
  public void extractAudio(String videoPath, String audioPath,OutputListener listener)
  {    
	  List<String> cmd = new ArrayList<>();
    // ProcessBuilder takes the first list element as the executable to run.
    cmd.add(this.binaryPath);
    cmd.add("-y");
    cmd.add("-i");
    cmd.add(videoPath);
    cmd.add("-vn");
    cmd.add("-acodec");
    cmd.add("copy");
    cmd.add(audioPath);
    try
    {
      runCommand(cmd,listener);
      return;
    }
    catch (IOException|InterruptedException e) {e.printStackTrace(); listener.onProcessExit(-1);}
  }
  
  public void muxAudioVideo (String videoPath, String audioPath, String outputPath,
                                 OutputListener outputListener)
  { 
	  
	  // Any nonzero value selects progress against the whole input duration.
	  trimMode = 4;
    List<String> cmd = new ArrayList<>();
    cmd.add(this.binaryPath);
    cmd.add("-y");
    cmd.add("-i");
    cmd.add(videoPath);
    cmd.add("-i");
    cmd.add(audioPath);
    cmd.add("-c:v");
    cmd.add("copy");
    cmd.add("-c:a");
    // Video is copied as is, and audio is re-encoded to AAC; "-strict -2" lets ffmpeg use its
    // experimental AAC encoder.
    cmd.add("aac");
    cmd.add( "-strict");
    cmd.add("-2");
    cmd.add(outputPath);
    try
    {
      runCommand(cmd, outputListener);
      return;
    }
    catch (IOException|InterruptedException e) {e.printStackTrace(); outputListener.onProcessExit(-1);}
  }
  
   /**
    * ffmpeg reads the value after -t as a duration counted from startTime, and its time= counts
    * from the cut's start, so progress is measured in mode 0 against the window 0 to that
    * duration. extractAudio, which runs next on the cut, keeps that window.
    */
   public void cutVideo(String videoPath, String outputPath, String startTime, String duration,
                             OutputListener outputListener) {
    // duration must have three colon-separated fields, or indexing throws before ffmpeg runs;
    // "00:00:12.6" gives 12.6, rounded to a trimEnd of 13.
    String[] length = duration.split(":");
    trimMode = 0;
    trimEnd = (int) Math.round(Integer.parseInt(length[0]) * 3600 + Integer.parseInt(length[1]) * 60 + Double.parseDouble(length[2]));
    List<String> cmd = new ArrayList<>();
    cmd.add(binaryPath);
    cmd.add("-y");
    cmd.add("-i");
    cmd.add(videoPath);
    // Placed after -i, -ss makes ffmpeg seek on the output side and discard the input up to
    // startTime.
    cmd.add("-ss");
    cmd.add(startTime);
    cmd.add("-t");
    cmd.add(duration);
    cmd.add("-c");
    cmd.add("copy");
    cmd.add(outputPath);

    try {
      runCommand(cmd, outputListener);
    } catch (IOException|InterruptedException e) {
      e.printStackTrace();
      outputListener.onProcessExit(-1);
    }
  }

   /**
    * Picks a raw ffmpeg build from os.arch and returns whether a binary path is now set; update is
    * passed to installBinary as debugMode.
    */
   public boolean initBinary(Context context, boolean update) {
    // Locale.US keeps lowercasing independent of the device locale.
    String archType = System.getProperty("os.arch").toLowerCase(Locale.US);
    Log.i(TAG, "os.arch=" + archType);
    if (archType.contains("arm") || archType.contains("aarch64")) {
      // "armv7l" and "aarch64" both take this branch; API levels below 16 get the non-PIE build
      // and newer ones get the PIE build.
      this.binaryPath = (Build.VERSION.SDK_INT < 16 ?
        installBinary(context, R.raw.ffmpeg_arm, "ffmpeg", update) :
    	installBinary(context, R.raw.ffmpeg_arm_pie, "ffmpeg", update));
    }
    else if ((archType.contains("i686")) || (archType.contains("x86")) || (archType.contains("i386")) || (archType.contains("86_64"))) {
      this.binaryPath = installBinary(context, R.raw.ffmpeg_x86, "ffmpeg", update);
    }else {
      if (archType.startsWith("mips")) {
        // Both unsupported branches show the same toast through MainActivity.getInstance(), not
        // the given context, and leave binaryPath unchanged.
        Toast.makeText(MainActivity.getInstance(), "This device is not supported", Toast.LENGTH_LONG).show();
      }
      else {
    	  Toast.makeText(MainActivity.getInstance(), "This device is not supported", Toast.LENGTH_LONG).show();
      }
    }
    return (this.binaryPath != null);
  }

}
