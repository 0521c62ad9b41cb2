/*
 * Resolves symbol image names to bitmaps for a requested screen density, reading from a symbols
 * folder on disk when one is given or from the app assets otherwise. Each lookup picks the lowest
 * stored variant at or above the density and falls back to lower ones, and the outcome, including
 * a miss, is cached per density and name under the instance lock.
 */
package app.glyph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

class SymbolBitmapLoader implements GlyphRenderer.BitmapProvider {
    private Context context;
    private HashMap<Integer, HashMap<String, Bitmap>> bitmapCache = new HashMap<>();
    private int[] densities = {160, 320};
    private String[] suffixes = {null, "@2x"};
    private File symbolsDir;

    SymbolBitmapLoader(Context context, File symbolsDir) {
        this.context = context;
        this.symbolsDir = symbolsDir;
    }

    @Override
    public Bitmap getBitmap(int density, String name) {
        Bitmap bitmap;
        Bitmap decoded;
        synchronized (this) {
            HashMap<String, Bitmap> map = this.bitmapCache.get(density);
            if (map == null) {
                map = new HashMap<>();
                this.bitmapCache.put(density, map);
            }
            // containsKey also matches stored nulls, so a name that failed once is not looked up
            // again at that density.
            if (map.containsKey(name)) {
                bitmap = map.get(name);
            } else {
                bitmap = null;
                // Start with the lowest variant whose density is not below the requested one
                int start = this.densities.length - 1;
                int lowerIndex = start - 1;
                // For density 240 the start stays at 320 and tries "@2x" first, then the base
                // file; for 160 or lower only the base file is tried.
                while (lowerIndex >= 0 && this.densities[lowerIndex] >= density) {
                    start = lowerIndex;
                    lowerIndex = start - 1;
                }
                for (int index = start; index >= 0; index--) {
                    String suffix = this.suffixes[index];
                    String fileName;
                    if (suffix != null) {
                        int dotIndex = name.lastIndexOf('.');
                        // A name without an extension has no place to insert the suffix, so that
                        // variant is skipped.
                        if (dotIndex == -1) {
                            continue;
                        }
                        fileName = name.substring(0, dotIndex) + suffix + name.substring(dotIndex);
                    } else {
                        fileName = name;
                    }
                    try {
                        if (this.symbolsDir != null) {
                            decoded = BitmapFactory.decodeFile(this.symbolsDir + "/symbols/" + fileName);
                        } else {
                            InputStream in = this.context.getAssets().open("symbols/" + fileName);
                            try {
                                Bitmap decodedStream = BitmapFactory.decodeStream(in);
                                try {
                                    in.close();
                                } catch (Exception e) {
                                }
                                decoded = decodedStream;
                            } catch (Throwable th) {
                                try {
                                    in.close();
                                } catch (Exception e) {
                                }
                                throw th;
                            }
                        }
                        // A failed decode returns null, making this call throw; the exception is
                        // caught and the next lower variant is tried.
                        decoded.setDensity(this.densities[index]);
                        bitmap = decoded;
                        break;
                    } catch (Exception e) {
                    }
                }
                map.put(name, bitmap);
            }
        }
        return bitmap;
    }
}
