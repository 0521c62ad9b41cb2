package it.allianz.bonusdrive.utilities;

import android.content.Context;

import com.artifex.mupdfdemo.MuPDFCore;

public class PdfDocumentOpener {

    private static final n.c.c_2 log = n.c.d_2.i(PdfDocumentOpener.class);

    private PdfDocumentOpener() {
        /* no public constructor */
    }

    /**
     * Opens a Document.
     *
     * @return the document
     */
    public static MuPDFCore openDocument(Context context, String path) {
        log.e("Trying to open " + path);
        try {
            return new MuPDFCore(path);
        } catch (Exception exception) {
            log.a("Error during opening " + path, exception);
        } catch (OutOfMemoryError exception) {
            log.a("OutOfMemoryError during opening" + path, exception);
        }

        return null;

    }

}
