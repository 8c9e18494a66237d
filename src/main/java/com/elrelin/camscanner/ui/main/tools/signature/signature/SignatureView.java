/*
 * Collects touch strokes as Paths while editable and draws them all with one shared Paint, over a
 * stretched bitmap when one is set. A setBitmap call turns editing off, so touches go back to
 * normal View handling. toBitmap renders the strokes into a bitmap cropped to their bounds. The
 * size fields let a caller report a size other than the laid-out one.
 */
package com.elrelin.camscanner.ui.main.tools.signature.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An ink signature. While editable it records the strokes drawn on it (the freehand screen turns
 * clear and save on at the first one); otherwise it shows a saved signature image scaled into
 * its bounds.
 */
public class SignatureView extends View {
    /**
     * Every ACTION_DOWN appends a Path. All of them are drawn with the single paint, so a color or
     * width change redraws every existing stroke that way.
     */
    public List<Path> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The stroke being drawn. It is null between gestures, so a MOVE without a DOWN adds nothing.
     */
    private Path current;
    private boolean editable = true;
    private Bitmap bitmap;
    /**
     * Zero means unset, and the getters then fall back to the laid-out size.
     */
    private int signatureViewWidth;
    private int signatureViewHeight;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The default width is 6 pixels, in black.
        paint.setStrokeWidth(6f);
        paint.setColor(Color.BLACK);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getActualColor() {
        return paint.getColor();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Shows a saved signature instead of strokes. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A view showing a bitmap no longer takes strokes.
        setEditable(false);
        invalidate();
    }

    public void clear() {
        strokes.clear();
        current = null;
        invalidate();
    }

    /** The size given by the page it is placed on, or its laid-out size. */
    public void setSignatureViewSize(int width, int height) {
        signatureViewWidth = width;
        signatureViewHeight = height;
    }

    public int getSignatureViewWidth() {
        // For example, an unset width of 0 returns getWidth().
        return signatureViewWidth > 0 ? signatureViewWidth : getWidth();
    }

    public int getSignatureViewHeight() {
        return signatureViewHeight > 0 ? signatureViewHeight : getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read-only views give the event to View, which does not draw.
        if (!editable) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                strokes.add(current);
                // The buttons are switched on only when the context itself is a FreeHandActivity.
                // A wrapped context does not match.
                if (getContext() instanceof FreeHandActivity) {
                    ((FreeHandActivity) getContext()).setClearEnabled(true);
                    ((FreeHandActivity) getContext()).setSaveEnabled(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.lineTo(event.getX(), event.getY());
                break;
            // UP, CANCEL and any other action end the stroke.
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // A null source rectangle stretches the whole bitmap to the view, without keeping its
            // aspect ratio.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        // The strokes are drawn over the bitmap.
        for (Path stroke : strokes) canvas.drawPath(stroke, paint);
    }

    /** The strokes cropped to their bounds (and the stroke width) on a clear background; null without strokes. */
    public Bitmap toBitmap() {
        if (strokes.isEmpty()) return null;
        RectF bounds = new RectF();
        RectF strokeBounds = new RectF();
        for (int i = 0; i < strokes.size(); i++) {
            strokes.get(i).computeBounds(strokeBounds, true);
            if (i == 0) bounds.set(strokeBounds); else bounds.union(strokeBounds);
        }
        float inset = paint.getStrokeWidth();
        // Grows the box by the stroke width on every side so the round caps are not cut. For
        // example, x from 10 to 110 with width 6 becomes 4 to 116, a bitmap 112 wide.
        bounds.inset(-inset, -inset);
        // The minimum of 1 keeps the bitmap from having a zero size, for example with a stroke
        // width of 0 and a single tap.
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(bounds.width())), Math.max(1, Math.round(bounds.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifts drawing so the top-left of the box lands at the bitmap's origin.
        canvas.translate(-bounds.left, -bounds.top);
        for (Path stroke : strokes) canvas.drawPath(stroke, paint);
        return result;
    }
}
