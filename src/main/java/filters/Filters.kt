package filters

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter

/** The GPUImage filters the scanner engine applies, under the names it uses. */
class ContrastFilter : GPUImageContrastFilter()

class GammaFilter(gamma: Float) : GPUImageGammaFilter(gamma)

class GrayscaleFilter : GPUImageGrayscaleFilter()
