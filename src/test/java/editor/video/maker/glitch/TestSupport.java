package editor.video.maker.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import editor.video.maker.glitch.manager.SkuManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the tests: real media made and measured with the machine's ffmpeg, a local server,
 * waiting for work that the app does off the main thread, and a fresh SkuManager for each test.
 */
public class TestSupport {

    /** Runs ffmpeg or ffprobe and returns what it printed. */
    public static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(Arrays.toString(command) + "\n" + output, 0, process.waitFor());
        return output;
    }

    /** A video with sound, a key frame every frame, of the given length. */
    public static File makeVideo(File file, int seconds) throws IOException, InterruptedException {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10",
                "-f", "lavfi", "-i", "sine", "-t", String.valueOf(seconds), "-g", "1", "-c:v", "mpeg4",
                "-c:a", "aac", file.getAbsolutePath());
        return file;
    }

    public static double durationSeconds(File file) throws IOException, InterruptedException {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()).trim());
    }

    /**
     * Serves stubs/server on the port of a setting's URL, as the stand-in server does, or answers
     * every request with the given status.
     */
    public static HttpServer serve(String url, int status) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File("stubs/server", exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(status, status == 200 ? file.length() : -1);
            if (status == 200) {
                Files.copy(file.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Drops the purchases that an earlier test's SkuManager holds. */
    public static void resetPurchases() throws ReflectiveOperationException {
        Field instance = SkuManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
