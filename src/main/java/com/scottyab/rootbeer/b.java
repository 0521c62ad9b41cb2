/*
 * Looks for an su binary in three ways: b checks each directory from Const.getPaths for a named
 * file, c hands those directories with "su" appended to the native checker, and e runs "which su".
 * d is b applied to "su". c first needs a() to report the native library as loaded, or it returns
 * false.
 */
package com.scottyab.rootbeer;

import android.content.Context;

import com.scottyab.rootbeer.util.QLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class b {

    private boolean a_4 = true;

    public b(Context ctx){
    }

    public boolean a(){
        return new RootBeerNative().wasNativeLibraryLoaded();
    }

    public boolean b(String filename) {
        String[] pathsArray = Const.getPaths();
        boolean result = false;

        // The loop does not stop at the first hit, so each directory holding the file gets logged.
        for (String path : pathsArray) {
            String completePath = path + filename;
            File f = new File(path, filename);
            boolean fileExists = f.exists();

            if (fileExists) {
                QLog.v(completePath + " binary detected!");
                result = true;
            }
        }
        return result;
    }

    public boolean c(){
        boolean nativeLibraryLoaded = a();

        if(!nativeLibraryLoaded){
            QLog.e("We could not load the native library to test for root");
            return false;
        }

        boolean detected = false;
        String[] files = Const.getPaths();
        String[] suPaths = new String[files.length];

        // Fill array with SU paths
        for (int i = 0; i < files.length; i++) {
            String path = files[i];
            suPaths[i] = path + "su";
        }

        RootBeerNative rootBeerNative = new RootBeerNative();

        // Stays -1 if the native call throws UnsatisfiedLinkError, leaving detected false; only a
        // positive code counts as detected.
        int rbnCode = -1;
        try {
            rootBeerNative.setLogDebugMessages(a_4);
            rbnCode = rootBeerNative.checkForRoot(suPaths);
            detected = rbnCode > 0;
        }catch(UnsatisfiedLinkError e){
            //unable to load library
        }
        return detected;
    }

    public boolean d() {
        return b("su");
    }

    /**
     * execute shell command "which su" and read the response (if su binary is installed the path to it will be output)
     */
    public boolean e() {
        boolean found = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is read: any line means su was found, and no output gives
            // null and false.
            String output = in.readLine();

            found = (output != null);
        } catch (Throwable t) {
            // We could not execute the shell command - returning false
        } finally {
            // Runs on success and after any Throwable, so a started process is always destroyed.
            if(process!=null) process.destroy();
        }
        return found;
    }
}
