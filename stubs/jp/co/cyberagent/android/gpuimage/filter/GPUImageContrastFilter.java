// Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage), which draws its filters with OpenGL ES, absent on a JVM
// host: the same filters applied on the CPU to the bitmap's pixels.
package jp.co.cyberagent.android.gpuimage.filter;

/** Contrast around mid-gray: (c - 0.5) * contrast + 0.5; 1.2 unless given. */
public class GPUImageContrastFilter extends GPUImageFilter {
    private final float contrast;

    public GPUImageContrastFilter() {
        this(1.2f);
    }

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void apply(float[] rgb) {
        for (int i = 0; i < 3; i++) rgb[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
    }
}
