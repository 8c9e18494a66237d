/*
 * Renders one PdfPage into a Bitmap off the main thread. doInBackground fits the page's aspect
 * ratio into viewSize, multiplies the result by scale, caps the longer side at MAX_SIZE, fills an
 * opaque white bitmap and lets the page draw into it. Cancellation is checked between steps; the
 * listener receives the bitmap, or null when the task is cancelled, the view has no width or
 * memory runs out.
 */
package app.pdf.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.SizeF;

import app.pdf.render.PdfPage;

public class PageRenderTask extends AsyncTask<Void, Void, Bitmap> {
    public static final int MAX_SIZE = 3072;
    public Context context;
    public float scale;
    public final PdfPage page;
    public boolean drawAnnotations;
    public boolean drawFormFields;
    public RenderListener listener;
    public SizeF viewSize;
    public SizeF targetSize;

    public interface RenderListener {
        void onRenderFinished(PageRenderTask task, Bitmap bitmap);
    }

    public PageRenderTask(Context context, PdfPage page, SizeF viewSize, float scale, boolean drawAnnotations, boolean drawFormFields, RenderListener listener) {
        this.targetSize = null;
        this.context = context;
        this.page = page;
        this.viewSize = viewSize;
        this.scale = scale;
        this.drawAnnotations = drawAnnotations;
        this.drawFormFields = drawFormFields;
        this.listener = listener;
    }

    /**
     * Fits the page into the view. A page of 600x800 (aspect 0.75) in a view of 1080x1920 (aspect
     * 0.5625) is the relatively wider of the two, so the width is 1080 and the height is
     * round(1080/0.75) = 1440. Otherwise the height is capped at MAX_SIZE and the width follows
     * unrounded.
     */
    public final SizeF computeRenderSize() {
        SizeF deviceScaledSize = this.page.getPageSize();
        float pageAspect = deviceScaledSize.getWidth() / deviceScaledSize.getHeight();
        float viewAspect = this.viewSize.getWidth() / this.viewSize.getHeight();
        float renderWidth;
        float renderHeight;
        if (pageAspect > viewAspect) {
            renderWidth = this.viewSize.getWidth() > MAX_SIZE ? MAX_SIZE : this.viewSize.getWidth();
            renderHeight = Math.round(renderWidth / pageAspect);
        } else {
            renderHeight = this.viewSize.getHeight() > MAX_SIZE ? MAX_SIZE : this.viewSize.getHeight();
            renderWidth = renderHeight * pageAspect;
        }
        return new SizeF(renderWidth, renderHeight);
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        // A view of zero or negative width gives null before any work is done.
        if (isCancelled() || this.viewSize.getWidth() <= 0.0f) {
            return null;
        }
        this.targetSize = computeRenderSize();
        if (isCancelled()) {
            return null;
        }
        float renderAspect;
        // Continuing the example, a scale of 3 gives 3240x4320; the height exceeds MAX_SIZE and
        // the width, so the height becomes 3072 and the width 3072*0.75 = 2304.
        float width = this.targetSize.getWidth() * this.scale;
        float height = this.targetSize.getHeight() * this.scale;
        renderAspect = width / height;
        // A square result takes this branch, so ties are capped by width.
        if (width > MAX_SIZE && width >= height) {
            width = MAX_SIZE;
            height = MAX_SIZE / renderAspect;
        } else if (height > MAX_SIZE && height > width) {
            height = MAX_SIZE;
            width = MAX_SIZE * renderAspect;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
            if (isCancelled()) {
                return null;
            }
            // The bitmap is opaque and filled white before the page is drawn on it.
            bitmap.setHasAlpha(false);
            bitmap.eraseColor(Color.WHITE);
            if (isCancelled()) {
                // Recycled at once so the pixel memory is freed before returning null.
                bitmap.recycle();
                return null;
            }
            this.page.renderInto(this.context, bitmap, drawAnnotations, drawFormFields);
            if (!isCancelled()) {
                return bitmap;
            }
            bitmap.recycle();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public void onCancelled(Bitmap bitmap) {
        if (this.listener != null) {
            this.listener.onRenderFinished(this, null);
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (this.listener != null) {
            this.listener.onRenderFinished(this, bitmap);
        }
    }

    /**
     * Null until doInBackground computes it.
     */
    public SizeF getTargetSize() {
        return this.targetSize;
    }

    public PdfPage getPage() {
        return this.page;
    }

    public float getScale() {
        return this.scale;
    }
}
