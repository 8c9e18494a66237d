// Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage), which draws its filters with OpenGL ES, absent on a JVM
// host: the same filters applied on the CPU to the bitmap's pixels.
package jp.co.cyberagent.android.gpuimage.filter;

/** The pass-through filter; subclasses change the colour of each pixel as their shader does. */
public class GPUImageFilter {
    /** Changes one pixel's red, green and blue, each from 0 to 1, in place. */
    public void apply(float[] rgb) {
    }
}
