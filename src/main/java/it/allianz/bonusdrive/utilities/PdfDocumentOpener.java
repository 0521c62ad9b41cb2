/*
 * Opens a PDF at a file path with MuPDFCore and logs each attempt. If construction throws an
 * Exception or runs out of memory, it logs the error and returns null.
 */
package it.allianz.bonusdrive.utilities;

import android.content.Context;

import com.artifex.mupdfdemo.MuPDFCore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfDocumentOpener {

    private static final Logger log = LoggerFactory.getLogger(PdfDocumentOpener.class);

    private PdfDocumentOpener() {
        /* no public constructor */
    }

    /**
     * Opens a Document.
     *
     * @return the document
     */
    public static MuPDFCore openDocument(Context context, String path) {
        log.debug("Trying to open " + path);
        try {
            return new MuPDFCore(path);
        } catch (Exception exception) {
            log.error("Error during opening " + path, exception);
        } catch (OutOfMemoryError exception) {
            log.error("OutOfMemoryError during opening" + path, exception);
        }

        // Callers must handle a null result. The context parameter is not used.
        return null;

    }

}
