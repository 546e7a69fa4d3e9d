/*
 * Formats a millisecond count as hours, minutes, seconds and milliseconds.
 */
package editor.video.maker.glitch.util;

public class TimeFormatter {
    // Formats milliseconds as HH:MM:SS.mmm
    public static String formatTime(long msec) {
        // Example: 3723456 gives remain 456 and sec 3723, then min 62 and sec 3, then hour 1 and
        // min 2, so the result is 01:02:03.456. Hours are not capped, so 100 hours prints three
        // digits.
        int remain = (int) (msec % 1000);
        int sec = (int) msec / 1000;
        int min = 0;
        int hour = 0;
        if (sec >= 60) {
            min = sec / 60;
            sec %= 60;
            if (min >= 60) {
                hour = min / 60;
                min %= 60;
            }
        }
        return String.format("%02d:%02d:%02d.%03d", hour, min, sec, remain);
    }
}
