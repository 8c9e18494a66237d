// Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage), which draws its filters with OpenGL ES, absent on a JVM
// host: the same filters applied on the CPU to the bitmap's pixels.
package jp.co.cyberagent.android.gpuimage.filter;

/** Each channel raised to the power gamma (1.2 unless given). */
public class GPUImageGammaFilter extends GPUImageFilter {
    private final float gamma;

    public GPUImageGammaFilter() {
        this(1.2f);
    }

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    @Override
    public void apply(float[] rgb) {
        for (int i = 0; i < 3; i++) rgb[i] = (float) Math.pow(rgb[i], gamma);
    }
}
