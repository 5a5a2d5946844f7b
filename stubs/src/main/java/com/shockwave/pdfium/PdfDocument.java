// Stand-in for PdfiumAndroid (com.shockwave.pdfium); not the library itself.
package com.shockwave.pdfium;

/** An opened PDF: the size in points that every page is rendered at. */
public class PdfDocument {
    final int pageWidth;
    final int pageHeight;
    boolean closed;

    PdfDocument(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }
}
