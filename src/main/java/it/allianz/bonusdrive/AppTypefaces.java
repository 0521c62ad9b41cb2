/*
 * Loads the app's regular and bold typefaces from font files in the assets folder, creating a new
 * Typeface on each call.
 */
package it.allianz.bonusdrive;

import android.content.Context;
import android.graphics.Typeface;

public class AppTypefaces {

    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ALSANREG.ttf");
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ALSANBOL.otf");
    }
}
