/*
 * Extracts a zip file into a destination folder, one entry at a time. unzip creates the folder
 * when needed and rejects any entry whose canonical path falls outside it. It then creates
 * directories or copies file data through writeEntry. The zip stream is shared: writeEntry reads
 * only the current entry's bytes, and unzip closes each entry, moves to the next and closes the
 * stream at the end, even on failure.
 */
package editor.video.maker.glitch.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    /**
     * Copies the current entry until read returns -1, then closes only the file stream, also when
     * the copy fails. The zip stream stays open for the next entry.
     */
    private void writeEntry(ZipInputStream zip, String location) throws IOException {
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(location));
        // Each read can return fewer than 4096 bytes, so only the count returned is written.
        byte[] bytesIn = new byte[4096];
        try {
            while (true) {
                int read = zip.read(bytesIn);
                if (read != -1) {
                    outputStream.write(bytesIn, 0, read);
                } else {
                    return;
                }
            }
        } finally {
            outputStream.close();
        }
    }

    public void unzip(String source, String destination) throws IOException {
        File destinationFolder = new File(destination);
        // mkdir makes only the last folder level, so the destination's parent must already exist.
        if (!destinationFolder.exists()) {
            destinationFolder.mkdir();
        }
        // Canonical form resolves .. segments and links, so isInside compares real paths rather
        // than the raw entry names.
        String basePath = new File(destination + File.separator).getCanonicalPath();
        ZipInputStream sourceZipStream = new ZipInputStream(new FileInputStream(source));
        try {
            ZipEntry sourceEntry = sourceZipStream.getNextEntry();
            while (sourceEntry != null) {
                String destinationLocation = destination + File.separator + sourceEntry.getName();
                // Example: an entry named ../x.txt resolves to the destination's parent, fails the
                // test, and stops the whole extraction with an IOException; files written before
                // it stay on disk.
                if (!isInside(basePath, new File(destinationLocation))) {
                    throw new IOException("Entry is outside of the target dir: " + sourceEntry.getName());
                }
                if (!sourceEntry.isDirectory()) {
                    // A file's folders may come without entries of their own.
                    new File(destinationLocation).getParentFile().mkdirs();
                    writeEntry(sourceZipStream, destinationLocation);
                } else {
                    new File(destinationLocation).mkdirs();
                }
                // closeEntry skips any unread data of the entry, so getNextEntry starts at the
                // next header.
                sourceZipStream.closeEntry();
                sourceEntry = sourceZipStream.getNextEntry();
            }
        } finally {
            sourceZipStream.close();
        }
    }

    /**
     * Adds a separator to the base before the prefix test, so a sibling folder such as out2 does
     * not pass for a base named out; a target equal to the base itself also counts as inside.
     */
    private static boolean isInside(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
