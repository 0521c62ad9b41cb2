/*
 * Builds the file paths for the parked-car image and the map snapshot from the app's files
 * directory and a static save key, and deletes such a file on request. Both paths read the key on
 * every call, so after setSaveKey any later path lookup points to files named after the new key.
 */
package it.allianz.bonusdrive.ui.findmycar;

import android.content.Context;

import java.io.File;

import timber.log.Timber;

public class CarStorage {

    public static String getCarImagePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + getSaveKey() + "_carPositionImage.png";
    }

    public static String getMapSnapshotPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + getSaveKey() + "_mapSnapshot.png";
    }

    public static String saveKey = "find_my_car_save_key";

    public static String getSaveKey() {
        return saveKey;
    }

    public static void deleteFile(String imageLocation) {
        File imagePosistion = new File(imageLocation);
        if (imagePosistion.exists()) {
            // A missing file is only logged and is never treated as an error.
            imagePosistion.delete();
        } else {
            Timber.d("%snot exist", imagePosistion.getName());
        }
    }

    public static void setSaveKey(String saveKey) {
        CarStorage.saveKey = saveKey;
        Timber.d("Save Key set to: %s", saveKey);
    }
}
