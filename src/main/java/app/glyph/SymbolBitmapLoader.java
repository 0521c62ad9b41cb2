package app.glyph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads symbol bitmaps from a symbols folder and caches them per requested density. The folder is
 * under symbolsDir, or in the app assets when symbolsDir is null.
 */
class SymbolBitmapLoader implements GlyphRenderer.BitmapProvider {
    private Context context;
    private HashMap<Integer, HashMap<String, Bitmap>> bitmapCache = new HashMap<>();
    /**
     * densities and suffixes are parallel arrays in ascending density order, and a null suffix
     * means the plain file name.
     */
    private int[] densities = {160, 320};
    private String[] suffixes = {null, "@2x"};
    private File symbolsDir;

    SymbolBitmapLoader(Context context, File symbolsDir) {
        this.context = context;
        this.symbolsDir = symbolsDir;
    }

    @Override // app.glyph.GlyphRenderer.BitmapProvider
    public Bitmap getBitmap(int density, String name) {
        Bitmap bitmap;
        Bitmap bitmap2;
        synchronized (this) {
            HashMap<String, Bitmap> map = this.bitmapCache.get(Integer.valueOf(density));
            if (map == null) {
                map = new HashMap<>();
                this.bitmapCache.put(Integer.valueOf(density), map);
            }
            // Misses are cached as null too, so a symbol that failed to load is never tried again
            // for that density.
            if (map.containsKey(name)) {
                bitmap = map.get(name);
            } else {
                bitmap = null;
                // Start with the lowest variant whose density is not below the requested one
                int i = this.densities.length - 1;
                int i2 = i - 1;
                while (i2 >= 0 && this.densities[i2] >= density) {
                    i = i2;
                    i2 = i - 1;
                }
                for (int i3 = i; i3 >= 0; i3--) {
                    String str = this.suffixes[i3];
                    String str2;
                    if (str != null) {
                        // Names without a dot get no "@2x" variant.
                        int iLastIndexOf = name.lastIndexOf('.');
                        if (iLastIndexOf == -1) {
                            continue;
                        }
                        str2 = name.substring(0, iLastIndexOf) + str + name.substring(iLastIndexOf);
                    } else {
                        str2 = name;
                    }
                    // A failed decode yields null, so setDensity throws and the loop moves on to
                    // the next lower variant. A failed asset open does the same.
                    try {
                        if (this.symbolsDir != null) {
                            bitmap2 = BitmapFactory.decodeFile(this.symbolsDir + "/symbols/" + str2);
                        } else {
                            InputStream inputStreamOpen = this.context.getAssets().open("symbols/" + str2);
                            try {
                                Bitmap bitmapDecodeStream = BitmapFactory.decodeStream(inputStreamOpen);
                                try {
                                    inputStreamOpen.close();
                                } catch (Exception e) {
                                }
                                bitmap2 = bitmapDecodeStream;
                            } catch (Throwable th) {
                                try {
                                    inputStreamOpen.close();
                                } catch (Exception e) {
                                }
                                throw th;
                            }
                        }
                        bitmap2.setDensity(this.densities[i3]);
                        bitmap = bitmap2;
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
