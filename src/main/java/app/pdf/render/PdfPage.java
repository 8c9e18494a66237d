package app.pdf.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SizeF;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.ArrayList;
import java.util.List;

import app.pdf.element.PageElement;

/** One page of a document being signed: its size, its rendering and the elements placed on it. */
public class PdfPage {
    private final PdfiumCore core;
    private final PdfDocument document;
    private final int index;
    private final SizeF size;
    private final List<PageElement> elements = new ArrayList<>();

    public PdfPage(Context context, PdfiumCore core, PdfDocument document, int index) {
        this.core = core;
        this.document = document;
        this.index = index;
        core.openPage(document, index);
        // pdfium gives pixels at the screen's density; 72 of them per inch are points.
        float pointsPerPixel = 72f / context.getResources().getDisplayMetrics().densityDpi;
        this.size = new SizeF(core.getPageWidth(document, index) * pointsPerPixel, core.getPageHeight(document, index) * pointsPerPixel);
    }

    public int getIndex() {
        return index;
    }

    /** In PDF points. */
    public SizeF getPageSize() {
        return size;
    }

    /** Draws the page over the whole bitmap. */
    public void renderInto(Context context, Bitmap bitmap, boolean drawAnnotations, boolean drawFormFields) {
        core.renderPageBitmap(document, bitmap, index, 0, 0, bitmap.getWidth(), bitmap.getHeight(), drawAnnotations);
    }

    public int getElementCount() {
        return elements.size();
    }

    public PageElement getElementAt(int i) {
        return elements.get(i);
    }

    public void addElement(PageElement element) {
        elements.add(element);
    }

    public void removeElement(PageElement element) {
        elements.remove(element);
    }
}
