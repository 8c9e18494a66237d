// Stand-in for com.shockwave.pdfium.PdfPasswordException of pdfium-android (native library):
// thrown by PdfiumCore.newDocument when the PDF needs a password that is missing or wrong.
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException() {
        super();
    }

    public PdfPasswordException(String detailMessage) {
        super(detailMessage);
    }
}
