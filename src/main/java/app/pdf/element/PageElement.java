package app.pdf.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.File;

import app.pdf.page.ElementViewer;

/**
 * A signature or image placed on a PDF page. Its bounds are in the page's units (PDF points,
 * origin at the top left); the signature of a signature element is the image saved in its file.
 */
public class PageElement {
    public enum ElementType2 { PDSElementTypeSignature, PDSElementTypeImage }

    public ElementViewer viewer;
    private final ElementType2 type;
    private final File file;
    private Bitmap bitmap;
    private RectF bounds;
    private float strokeWidth;

    public PageElement(ElementType2 type, File file, Bitmap bitmap, RectF bounds) {
        this.type = type;
        this.file = file;
        this.bitmap = bitmap;
        this.bounds = bounds;
    }

    public ElementType2 getType() {
        return type;
    }

    public File getFile() {
        return file;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && file != null) bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
