package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.pdf2.CornerPoints;
import core.BitmapLimits;

/**
 * One page being cropped. Its working bitmap is the source image scaled to fit BitmapLimits and turned by the
 * page's rotation; bounds is that bitmap's rect, and the four corner points (top-left, top-right, bottom-left,
 * bottom-right) are in its pixels.
 */
public class PageWrapper {
    public final ImageSource source;
    public List<PointF> points = new ArrayList<>();
    public int orientation = 0;
    /** The working bitmap once loaded (by the crop view or loadBitmap); null or recycled until then. */
    public Bitmap bitmap;
    public RectF bounds;

    private final Context context;
    private final int storedWidth;
    private final int storedHeight;
    /** The turn the file's EXIF asks for. */
    private final int exifRotation;
    /** The turns the user added, 0, 90, 180 or 270. */
    private int rotation = 0;
    /** A turn still to be applied to the working bitmap before cropping; the bitmap already carries rotation. */
    private int degree = 0;

    public PageWrapper(Context context, ImageSource source) {
        this.context = context.getApplicationContext();
        this.source = source;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int exif = 0;
        try (InputStream in = source.open(context)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException ignored) {
        }
        try (InputStream in = source.open(context)) {
            exif = new ExifInterface(in).getRotationDegrees();
        } catch (IOException | SecurityException ignored) {
        }
        storedWidth = Math.max(0, options.outWidth);
        storedHeight = Math.max(0, options.outHeight);
        exifRotation = exif;
        int[] size = fit(turned(exif) ? storedHeight : storedWidth, turned(exif) ? storedWidth : storedHeight,
                BitmapLimits.maxWidth, BitmapLimits.maxHeight);
        bounds = new RectF(0, 0, size[0], size[1]);
    }

    public RectF getOriginRect() {
        return bounds;
    }

    public RectF getBitmapRect() {
        return bounds;
    }

    public Uri getUri() {
        return source.getUri();
    }

    public int getRotation() {
        return rotation;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public Bitmap getScaledBitmap() {
        return bitmap;
    }

    /** The working bitmap if loaded, otherwise a smaller copy in the same orientation, for corner detection. */
    public Bitmap getPreviewBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return loadScaledBitmap(context, 1024, 1024);
    }

    public void loadBitmap(Context context) {
        bitmap = loadScaledBitmap(context, BitmapLimits.maxWidth, BitmapLimits.maxHeight);
    }

    /** The source decoded to fit maxWidth x maxHeight and turned by its EXIF and the page's rotation; null if unreadable. */
    public Bitmap loadScaledBitmap(Context context, int maxWidth, int maxHeight) {
        int turn = (exifRotation + rotation) % 360;
        int[] size = fit(turned(turn) ? storedHeight : storedWidth, turned(turn) ? storedWidth : storedHeight, maxWidth, maxHeight);
        int targetWidth = turned(turn) ? size[1] : size[0];
        int targetHeight = turned(turn) ? size[0] : size[1];
        if (targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (storedWidth / (options.inSampleSize * 2) >= targetWidth && storedHeight / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = source.open(context)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = decoded.getWidth() == targetWidth && decoded.getHeight() == targetHeight
                ? decoded : Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
        return turn == 0 ? scaled : turn(scaled, turn);
    }

    /**
     * Turns the page clockwise by degrees (a multiple of 90): the bounds, the corner points (kept in top-left,
     * top-right, bottom-left, bottom-right order) and a loaded working bitmap turn with it.
     */
    public void rotate(float degrees) {
        int d = (((int) degrees % 360) + 360) % 360;
        if (d == 0) {
            return;
        }
        float w = bounds.width(), h = bounds.height();
        List<PointF> turnedPoints = new ArrayList<>();
        for (PointF p : points) {
            if (d == 90) {
                turnedPoints.add(new PointF(h - 1 - p.y, p.x));
            } else if (d == 180) {
                turnedPoints.add(new PointF(w - 1 - p.x, h - 1 - p.y));
            } else {
                turnedPoints.add(new PointF(p.y, w - 1 - p.x));
            }
        }
        bounds = d == 180 ? new RectF(0, 0, w, h) : new RectF(0, 0, h, w);
        Map<Integer, PointF> corners = CornerPoints.INSTANCE.orderCorners(turnedPoints);
        points = corners.size() == 4 && !corners.containsKey(-1) ? new ArrayList<>(new TreeMap<>(corners).values()) : turnedPoints;
        rotation = (rotation + d) % 360;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = turn(bitmap, d);
        }
    }

    private static boolean turned(int degrees) {
        return degrees % 180 != 0;
    }

    private static Bitmap turn(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int[] fit(int width, int height, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min(maxWidth / (float) Math.max(1, width), maxHeight / (float) Math.max(1, height)));
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }
}
