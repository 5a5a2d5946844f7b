// Stand-in for PdfiumAndroid (com.shockwave.pdfium); not the library itself. It draws no content:
// it checks the PDF header, takes the page size from the first MediaBox it finds (A4 when there is
// none in plain text) and renders a blank white page.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
    private static final int SCAN_LIMIT = 1 << 20;
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        byte[] head = new byte[SCAN_LIMIT];
        int length = 0;
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        int n;
        // Only the first SCAN_LIMIT bytes are read, so a MediaBox further into the file is not
        // found and the A4 size is used; PdfiumAndroid reads the whole file.
        while (length < head.length && (n = in.read(head, length, head.length - length)) > 0) {
            length += n;
        }
        String text = new String(head, 0, length, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("File is not a PDF");
        }
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            int width = Math.round(Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))));
            int height = Math.round(Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))));
            if (width > 0 && height > 0) {
                return new PdfDocument(width, height);
            }
        }
        return new PdfDocument(595, 842);
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        checkOpen(doc, pageIndex);
        // The page index itself is returned; PdfiumAndroid returns a native page handle.
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        checkOpen(doc, index);
        return doc.pageWidth;
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        checkOpen(doc, index);
        return doc.pageHeight;
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        checkOpen(doc, pageIndex);
        int left = Math.max(0, startX);
        int top = Math.max(0, startY);
        int right = Math.min(bitmap.getWidth(), startX + drawSizeX);
        int bottom = Math.min(bitmap.getHeight(), startY + drawSizeY);
        if (right <= left) {
            return;
        }
        int[] row = new int[right - left];
        Arrays.fill(row, Color.WHITE);
        for (int y = top; y < bottom; y++) {
            bitmap.setPixels(row, 0, row.length, left, y, row.length, 1);
        }
    }

    public void closeDocument(PdfDocument doc) {
        doc.closed = true;
    }

    private static void checkOpen(PdfDocument doc, int pageIndex) {
        if (doc.closed) {
            throw new IllegalStateException("Document is closed");
        }
        if (pageIndex < 0) {
            throw new IndexOutOfBoundsException("Page " + pageIndex);
        }
    }
}
