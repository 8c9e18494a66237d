// Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage), which draws its filters with OpenGL ES, absent on a JVM
// host: the same filters applied on the CPU to the bitmap's pixels.
package jp.co.cyberagent.android.gpuimage.filter;

/** The luminance 0.2125 r + 0.7154 g + 0.0721 b in all three channels. */
public class GPUImageGrayscaleFilter extends GPUImageFilter {
    @Override
    public void apply(float[] rgb) {
        float y = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
        rgb[0] = y;
        rgb[1] = y;
        rgb[2] = y;
    }
}
