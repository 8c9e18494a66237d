package pdf;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.elrelin.camscanner.ui.main.tools.signature.DigitalSignatureActivity;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

import app.pdf.render.PdfPage;

/**
 * The PDF being signed, opened through pdfium with the signing screen's filePassword. Pages are
 * made once and kept, so the elements placed on a page outlive the page's fragment.
 */
public class SignDocument {
    private final Context context;
    private final Uri uri;
    private PdfiumCore core;
    private PdfDocument document;
    private PdfPage[] pages;

    public SignDocument(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void open() throws IOException {
        if (uri == null) throw new IOException("No PDF to open");
        ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        if (descriptor == null) throw new IOException("Can't open " + uri);
        core = new PdfiumCore(context);
        try {
            document = core.newDocument(descriptor, getPassword());
        } catch (IOException e) {
            descriptor.close();
            throw e;
        }
        pages = new PdfPage[core.getPageCount(document)];
    }

    public Uri getUri() {
        return uri;
    }

    public String getPassword() {
        return context instanceof DigitalSignatureActivity ? ((DigitalSignatureActivity) context).filePassword : null;
    }

    public int pageCount() {
        return pages == null ? 0 : pages.length;
    }

    public PdfPage getPage(int index) {
        if (pages[index] == null) pages[index] = new PdfPage(context, core, document, index);
        return pages[index];
    }

    /** Closes the document and its file; the signing screen calls it when it is destroyed. */
    public void close() {
        if (document != null) core.closeDocument(document);
    }
}
