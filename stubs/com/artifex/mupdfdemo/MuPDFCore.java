// Stand-in for MuPDF's MuPDFCore (the MuPDF viewer is a native renderer, not served by any
// registry), written from its callers: opens a PDF file and counts its pages; it renders nothing.
package com.artifex.mupdfdemo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

    /** A page object: "/Type /Page" not followed by a name character (so not "/Pages"). */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");

    private final int pageCount;

    public MuPDFCore(String path) throws Exception {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("Not a PDF file: " + path);
        }
        int count = 0;
        Matcher matcher = PAGE.matcher(text);
        while (matcher.find()) {
            count++;
        }
        pageCount = count;
    }

    public int countPages() {
        return pageCount;
    }

    /** The file is read whole and closed when the core is made, so there is nothing to release. */
    public void onDestroy() {
    }
}
