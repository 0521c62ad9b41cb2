package it.allianz.bonusdrive.utilities;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.slf4j.LoggerFactory;

/**
 * Files utility class
 */
public class AssetFiles {

    static {
        LoggerFactory.getLogger(AssetFiles.class);
    }

    private AssetFiles() {
    }

    /**
     * Copies the whole stream into file, creating or truncating it, 1 KB at a time. Both streams
     * are always closed here, the input first. If closing the input fails, the nested finally
     * still closes the output. Callers must not reuse inputStream afterwards.
     */
    public static void copyStream(final InputStream inputStream, final File file)
            throws IOException {

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);

            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } finally {
            //  close the streams using close method
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * Copies a file from assets to cache.
     *
     * @param context   {@link Context}
     * @param assetFile asset file name
     * @return file in cache
     * @throws IOException if the asset cannot be read or the file cannot be written
     */
    private static File copyAssetToCache(final Context context, final String assetFile)
            throws IOException {

        // assetFile becomes a relative path under the cache directory. Any subfolder in the name
        // must already exist there. Each call overwrites the cached copy.
        final File cacheFile = new File(context.getCacheDir(), assetFile);
        final InputStream inputStreamIn = context.getAssets().open(assetFile);

        copyStream(inputStreamIn, cacheFile);

        return cacheFile;
    }

    /**
     * Copies the file from assets and gets its Uri.
     *
     * @param context   {@link Context}
     * @param assetFile asset file name
     * @return the uri from the file
     * @throws FileNotFoundException if any {@link IOException} occurs
     */
    public static Uri getAssetUri(final Context context, final String assetFile)
            throws FileNotFoundException {
        try {
            return getFileUri(copyAssetToCache(context, assetFile));
        } catch (IOException e) {
            // Every IOException, including a failed write, is reported as a missing asset. The
            // original exception is not kept.
            throw new FileNotFoundException(assetFile + " does not exist.");
        }
    }

    /**
     * Gets the uri from the file
     *
     * @param file the file that will be used
     * @throws FileNotFoundException if the file does not exist
     */
    public static Uri getFileUri(final File file)
            throws FileNotFoundException {

        // Fails when the file does not exist. Otherwise returns a file: scheme Uri for it.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath() + " does not exist.");
        }

        return Uri.fromFile(file);
    }
}
