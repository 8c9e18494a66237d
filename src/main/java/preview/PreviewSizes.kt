package preview

import android.util.Size

/**
 * The preview sizes a camera offers.
 */
class PreviewSizes(val sizes: List<Size>)
