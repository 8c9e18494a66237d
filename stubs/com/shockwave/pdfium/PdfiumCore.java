// Stand-in for com.shockwave.pdfium.PdfiumCore of pdfium-android, whose native library loads only
// on Android devices. The same calls are answered with PdfBox-Android: open (with or without a
// password), page count and sizes, rendering a page into a Bitmap, metadata, outline, links, close.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    /** PdfBox documents are not thread-safe; like pdfium, every call goes through one lock. */
    private static final Object lock = new Object();

    private final int mCurrentDpi;

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
        PDFBoxResourceLoader.init(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // Reads the whole file into memory and opens those bytes, whereas pdfium-android hands the
        // descriptor itself to native code; here the descriptor is kept only so closeDocument can
        // close it.
        PdfDocument document = newDocument(readAll(new FileInputStream(fd.getFileDescriptor())), password);
        document.parcelFileDescriptor = fd;
        return document;
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        synchronized (lock) {
            try {
                return new PdfDocument(PDDocument.load(data, password == null ? "" : password));
            } catch (InvalidPasswordException e) {
                throw new PdfPasswordException(e.getMessage());
            }
        }
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return doc.document.getNumberOfPages();
        }
    }

    /** Pages need no opening here; the returned handle is the page index. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public int getPageWidth(PdfDocument doc, int index) {
        // Works for pages never passed to openPage, whereas pdfium-android returns 0 for them.
        return (int) (pagePoints(doc, index).width() * mCurrentDpi / 72);
    }

    public int getPageHeight(PdfDocument doc, int index) {
        return (int) (pagePoints(doc, index).height() * mCurrentDpi / 72);
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return new Size(getPageWidth(doc, index), getPageHeight(doc, index));
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) {
        renderPageBitmap(doc, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY, false);
    }

    /** Draws the page scaled into (startX, startY, drawSizeX, drawSizeY) of the bitmap, on white. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        // A PdfBox IOException is rethrown as IllegalStateException, whereas pdfium-android
        // catches and logs exceptions from native rendering instead of throwing.
        synchronized (lock) {
            RectF page = pagePoints(doc, pageIndex);
            Canvas canvas = new Canvas(bitmap);
            canvas.clipRect(startX, startY, startX + drawSizeX, startY + drawSizeY);
            canvas.drawColor(Color.WHITE);
            canvas.translate(startX, startY);
            PDFRenderer renderer = new PDFRenderer(doc.document);
            if (!renderAnnot) renderer.setAnnotationsFilter(annotation -> false);
            try {
                // PdfBox fills the page with the paint it is given before drawing on it: white, as paper.
                Paint paper = new Paint(Paint.ANTI_ALIAS_FLAG);
                paper.setColor(Color.WHITE);
                renderer.renderPageToGraphics(pageIndex, paper, canvas,
                        drawSizeX / page.width(), drawSizeY / page.height());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        synchronized (lock) {
            PDDocumentInformation info = doc.document.getDocumentInformation();
            PdfDocument.Meta meta = new PdfDocument.Meta();
            meta.title = text(info.getTitle());
            meta.author = text(info.getAuthor());
            meta.subject = text(info.getSubject());
            meta.keywords = text(info.getKeywords());
            meta.creator = text(info.getCreator());
            meta.producer = text(info.getProducer());
            // Dates stay in their raw PDF form ("D:YYYYMMDDHHmmSS+HH'mm'"), as pdfium gives them.
            meta.creationDate = text(info.getCOSObject().getString(COSName.CREATION_DATE));
            meta.modDate = text(info.getCOSObject().getString(COSName.MOD_DATE));
            return meta;
        }
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        synchronized (lock) {
            List<PdfDocument.Bookmark> result = new ArrayList<>();
            PDOutlineNode outline = doc.document.getDocumentCatalog().getDocumentOutline();
            if (outline != null) addBookmarks(doc.document, outline, result);
            return result;
        }
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            // Reads the page's link annotations whether or not the page was opened, whereas
            // pdfium-android returns an empty list for a page that was not opened.
            List<PdfDocument.Link> links = new ArrayList<>();
            try {
                for (PDAnnotation annotation : doc.document.getPage(pageIndex).getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink)) continue;
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDRectangle r = link.getRectangle();
                    RectF bounds = new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
                    PDAction action = link.getAction();
                    PDDestination dest = action instanceof PDActionGoTo ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                    Integer page = dest instanceof PDPageDestination ? pageNumber(doc.document, (PDPageDestination) dest) : null;
                    String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                    links.add(new PdfDocument.Link(bounds, page, uri));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return links;
        }
    }

    /** Maps a rectangle in page points (origin bottom-left) to the device area the page is drawn in. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        // The rotate argument is never read here, so no extra turn is applied, whereas
        // pdfium-android passes it to pdfium to rotate the mapping.
        RectF page = pagePoints(doc, pageIndex);
        float sx = sizeX / page.width();
        float sy = sizeY / page.height();
        float left = startX + coords.left * sx;
        float right = startX + coords.right * sx;
        float top = startY + (page.height() - coords.top) * sy;
        float bottom = startY + (page.height() - coords.bottom) * sy;
        return new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            try {
                doc.document.close();
                if (doc.parcelFileDescriptor != null) doc.parcelFileDescriptor.close();
            } catch (IOException ignored) {
                // already closed
            }
            doc.parcelFileDescriptor = null;
        }
    }

    /** Page box in points as shown (crop box, turned by the page's rotation). */
    private static RectF pagePoints(PdfDocument doc, int index) {
        synchronized (lock) {
            PDPage page = doc.document.getPage(index);
            PDRectangle box = page.getCropBox();
            boolean turned = page.getRotation() % 180 != 0;
            return new RectF(0, 0, turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight());
        }
    }

    private static void addBookmarks(PDDocument document, PDOutlineNode node, List<PdfDocument.Bookmark> out) {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.title = text(item.getTitle());
            try {
                PDPage page = item.findDestinationPage(document);
                bookmark.pageIdx = page == null ? 0 : document.getPages().indexOf(page);
            } catch (IOException e) {
                bookmark.pageIdx = 0;
            }
            addBookmarks(document, item, bookmark.children);
            out.add(bookmark);
        }
    }

    private static Integer pageNumber(PDDocument document, PDPageDestination dest) {
        int page = dest.retrievePageNumber();
        return page >= 0 ? page : null;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
