// Stand-in for the scanner engine's native libraries (libopencv_java3.so and libScanner.so, device code that no
// JVM can load): a Robolectric shadow of com.scanlibrary.ScannerEngine, registered in robolectric.properties. Its
// static initializer makes the instance without System.loadLibrary, and its native methods are computed in plain
// Java on the bitmap's pixels. Each returns a new bitmap and leaves the input as it was.
package com.scanlibrary;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScannerEngine.class)
public class ShadowScannerEngine {

    /**
     * Robolectric runs this instead of ScannerEngine's own static initializer, so this only
     * creates the instance and loads no native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
        ScannerEngine.instance = new ScannerEngine();
    }

    @Implementation
    protected Bitmap getGrayBitmap(Bitmap src) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int y = luma(p[i]);
            p[i] = argb(p[i] >>> 24, y, y, y);
        }
        return bitmap(src, p);
    }

    /** Gray, then each pixel is black when darker than the mean of its neighbourhood less a margin. */
    @Implementation
    protected Bitmap getBWBitmap(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        long[] sum = new long[(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            long row = 0;
            for (int x = 0; x < w; x++) {
                row += luma(p[y * w + x]);
                sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
            }
        }
        int r = Math.max(7, Math.min(w, h) / 16);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - r), y0 = Math.max(0, y - r), x1 = Math.min(w, x + r + 1), y1 = Math.min(h, y + r + 1);
                long area = (long) (x1 - x0) * (y1 - y0);
                long s = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
                int v = luma(p[y * w + x]) * area < s - 10 * area ? 0 : 255;
                p[y * w + x] = argb(p[y * w + x] >>> 24, v, v, v);
            }
        }
        return bitmap(src, p);
    }

    /** Colours kept, contrast and brightness raised: out = 1.9 * in - 80 per channel. */
    @Implementation
    protected Bitmap getMagicColorBitmap(Bitmap src) {
        return linear(src, 1.9f, -80f);
    }

    /** out = contrast * in + brightness per channel, then an unsharp mask of strength sharpness / 5. */
    @Implementation
    protected Bitmap adjustImage(Bitmap src, float brightness, float contrast, float sharpness) {
        Bitmap linear = linear(src, contrast, brightness);
        return sharpness > 0 ? sharpen(linear, sharpness) : linear;
    }

    @Implementation
    protected Bitmap adjustBrightness(Bitmap src, float brightness) {
        return linear(src, 1f, brightness);
    }

    @Implementation
    protected Bitmap adjustContrast(Bitmap src, float contrast) {
        return linear(src, contrast, 0f);
    }

    @Implementation
    protected Bitmap adjustSharpen(Bitmap src, float sharpness) {
        return sharpen(src, sharpness);
    }

    /**
     * The document's corners as [x0, x1, x2, x3, y0, y1, y2, y3]: on a copy at most 256 px wide, the pixels brighter
     * than the Otsu threshold of the gray levels are the page, and its extreme points along the diagonals are the
     * corners (top-left, top-right, bottom-left, bottom-right). An image without a brighter page gives its own corners.
     */
    @Implementation
    protected float[] getPoints(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        float scale = Math.min(1f, 256f / Math.max(w, h));
        Bitmap small = scale < 1f ? Bitmap.createScaledBitmap(src, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true) : src;
        int sw = small.getWidth(), sh = small.getHeight();
        int[] p = pixels(small);
        int[] hist = new int[256];
        for (int c : p) hist[luma(c)]++;
        int threshold = otsu(hist, p.length);
        float[] best = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        int[][] corner = new int[4][];
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                if (luma(p[y * sw + x]) <= threshold) continue;
                float[] key = {x + y, x - y, x - y, x + y};
                if (key[0] < best[0]) { best[0] = key[0]; corner[0] = new int[]{x, y}; }
                if (key[1] > best[1]) { best[1] = key[1]; corner[1] = new int[]{x, y}; }
                if (key[2] < best[2]) { best[2] = key[2]; corner[2] = new int[]{x, y}; }
                if (key[3] > best[3]) { best[3] = key[3]; corner[3] = new int[]{x, y}; }
            }
        }
        if (corner[0] == null || threshold >= 255) {
            return new float[]{0, w - 1, 0, w - 1, 0, 0, h - 1, h - 1};
        }
        float[] result = new float[8];
        for (int i = 0; i < 4; i++) {
            result[i] = Math.min(w - 1, corner[i][0] / scale);
            result[4 + i] = Math.min(h - 1, corner[i][1] / scale);
        }
        return result;
    }

    /**
     * The quadrilateral top-left (x1, y1), top-right (x2, y2), bottom-left (x3, y3), bottom-right (x4, y4) warped to
     * an upright rectangle as wide as its longer horizontal side and as tall as its longer vertical side.
     */
    @Implementation
    protected Bitmap getScannedBitmap(Bitmap src, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        int ow = Math.max(1, Math.round(Math.max(dist(x1, y1, x2, y2), dist(x3, y3, x4, y4))));
        int oh = Math.max(1, Math.round(Math.max(dist(x1, y1, x3, y3), dist(x2, y2, x4, y4))));
        double[] hm = homography(new double[]{0, 0, ow - 1, 0, 0, oh - 1, ow - 1, oh - 1},
                new double[]{x1, y1, x2, y2, x3, y3, x4, y4});
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixels(src);
        int[] out = new int[ow * oh];
        for (int v = 0; v < oh; v++) {
            for (int u = 0; u < ow; u++) {
                double d = hm[6] * u + hm[7] * v + 1;
                double sx = (hm[0] * u + hm[1] * v + hm[2]) / d;
                double sy = (hm[3] * u + hm[4] * v + hm[5]) / d;
                out[v * ow + u] = sample(in, w, h, sx, sy);
            }
        }
        Bitmap result = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, ow, 0, 0, ow, oh);
        return result;
    }

    private static Bitmap linear(Bitmap src, float a, float b) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            p[i] = argb(c >>> 24, clamp(a * ((c >> 16) & 255) + b), clamp(a * ((c >> 8) & 255) + b), clamp(a * (c & 255) + b));
        }
        return bitmap(src, p);
    }

    private static Bitmap sharpen(Bitmap src, float sharpness) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        int[] out = new int[p.length];
        float amount = sharpness / 5f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] s = new int[3];
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx)), yy = Math.min(h - 1, Math.max(0, y + dy));
                        int c = p[yy * w + xx];
                        s[0] += (c >> 16) & 255;
                        s[1] += (c >> 8) & 255;
                        s[2] += c & 255;
                        n++;
                    }
                }
                int c = p[y * w + x];
                int[] v = {(c >> 16) & 255, (c >> 8) & 255, c & 255};
                out[y * w + x] = argb(c >>> 24, clamp(v[0] + amount * (v[0] - s[0] / (float) n)),
                        clamp(v[1] + amount * (v[1] - s[1] / (float) n)), clamp(v[2] + amount * (v[2] - s[2] / (float) n)));
            }
        }
        return bitmap(src, out);
    }

    private static int otsu(int[] hist, int total) {
        long sumAll = 0;
        for (int i = 0; i < 256; i++) sumAll += (long) i * hist[i];
        long sumB = 0;
        int wB = 0, best = 255;
        double max = 0;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0) continue;
            int wF = total - wB;
            if (wF == 0) break;
            sumB += (long) t * hist[t];
            double mB = sumB / (double) wB, mF = (sumAll - sumB) / (double) wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > max) {
                max = between;
                best = t;
            }
        }
        return best;
    }

    /** The projective map of the four points from onto the four points to, as a 3x3 matrix with h33 = 1. */
    private static double[] homography(double[] from, double[] to) {
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double x = from[2 * i], y = from[2 * i + 1], u = to[2 * i], v = to[2 * i + 1];
            a[2 * i] = new double[]{x, y, 1, 0, 0, 0, -u * x, -u * y, u};
            a[2 * i + 1] = new double[]{0, 0, 0, x, y, 1, -v * x, -v * y, v};
        }
        for (int c = 0; c < 8; c++) {
            int pivot = c;
            for (int r = c + 1; r < 8; r++) if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) pivot = r;
            double[] t = a[c]; a[c] = a[pivot]; a[pivot] = t;
            if (Math.abs(a[c][c]) < 1e-12) return new double[]{1, 0, 0, 0, 1, 0, 0, 0};
            for (int r = 0; r < 8; r++) {
                if (r == c) continue;
                double f = a[r][c] / a[c][c];
                for (int k = c; k < 9; k++) a[r][k] -= f * a[c][k];
            }
        }
        double[] hm = new double[8];
        for (int i = 0; i < 8; i++) hm[i] = a[i][8] / a[i][i];
        return hm;
    }

    private static int sample(int[] p, int w, int h, double x, double y) {
        x = Math.min(w - 1, Math.max(0, x));
        y = Math.min(h - 1, Math.max(0, y));
        int x0 = (int) x, y0 = (int) y, x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        double fx = x - x0, fy = y - y0;
        int[] c = {p[y0 * w + x0], p[y0 * w + x1], p[y1 * w + x0], p[y1 * w + x1]};
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            double top = ((c[0] >>> shift) & 255) * (1 - fx) + ((c[1] >>> shift) & 255) * fx;
            double bottom = ((c[2] >>> shift) & 255) * (1 - fx) + ((c[3] >>> shift) & 255) * fx;
            result |= clamp((float) (top * (1 - fy) + bottom * fy)) << shift;
        }
        return result;
    }

    private static float dist(float ax, float ay, float bx, float by) {
        return (float) Math.hypot(ax - bx, ay - by);
    }

    private static int luma(int c) {
        return (299 * ((c >> 16) & 255) + 587 * ((c >> 8) & 255) + 114 * (c & 255)) / 1000;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int[] pixels(Bitmap src) {
        int[] p = new int[src.getWidth() * src.getHeight()];
        src.getPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return p;
    }

    private static Bitmap bitmap(Bitmap like, int[] p) {
        Bitmap out = Bitmap.createBitmap(like.getWidth(), like.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, like.getWidth(), 0, 0, like.getWidth(), like.getHeight());
        return out;
    }
}
