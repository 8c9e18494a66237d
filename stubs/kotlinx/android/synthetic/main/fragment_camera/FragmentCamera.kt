// Stand-in for the Kotlin Android Extensions compiler plugin (kotlinx.android.synthetic), removed from Kotlin:
// the view properties it generated for layout fragment_camera, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_camera

import androidx.fragment.app.Fragment
import com.elrelin.pdf.camera.scanner.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each access runs findViewById again, whereas the plugin's generated code kept the found views in
 * a per-fragment cache that it cleared when the fragment's view was destroyed.
 */
val Fragment.btnBatchPreview get() = SyntheticViews.find<com.elrelin.camscanner.view.BatchPreviewButton>(this, R.id.btnBatchPreview)
val Fragment.btnConfirmIdMode get() = SyntheticViews.find<android.view.View>(this, R.id.btnConfirmIdMode)
val Fragment.btnFlash get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnFlash)
val Fragment.btnGallery get() = SyntheticViews.find<com.elrelin.camscanner.view.ToolbarButton>(this, R.id.btnGallery)
val Fragment.btnGrid get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnGrid)
val Fragment.btnImportFiles get() = SyntheticViews.find<android.view.View>(this, R.id.btnImportFiles)
val Fragment.btnOrientation get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnOrientation)
val Fragment.btnResolution get() = SyntheticViews.find<android.view.View>(this, R.id.btnResolution)
val Fragment.btnShutter get() = SyntheticViews.find<android.view.View>(this, R.id.btnShutter)
val Fragment.cameraGridView get() = SyntheticViews.find<com.elrelin.camscanner.view.CameraGridView>(this, R.id.cameraGridView)
val Fragment.fbl_camera_toolbar get() = SyntheticViews.find<android.view.View>(this, R.id.fbl_camera_toolbar)
val Fragment.ivIdExample get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.ivIdExample)
val Fragment.ivIdOneSide get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.ivIdOneSide)
val Fragment.ivIdTwoSides get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.ivIdTwoSides)
val Fragment.layoutCaptureMode get() = SyntheticViews.find<android.view.View>(this, R.id.layoutCaptureMode)
val Fragment.layoutChooseIdMode get() = SyntheticViews.find<android.view.View>(this, R.id.layoutChooseIdMode)
val Fragment.layoutIdOneSide get() = SyntheticViews.find<android.view.View>(this, R.id.layoutIdOneSide)
val Fragment.layoutIdTwoSides get() = SyntheticViews.find<android.view.View>(this, R.id.layoutIdTwoSides)
val Fragment.layout_camera_button get() = SyntheticViews.find<android.view.View>(this, R.id.layout_camera_button)
val Fragment.lottieFlipCard get() = SyntheticViews.find<android.view.View>(this, R.id.lottieFlipCard)
val Fragment.progressBar get() = SyntheticViews.find<android.widget.ProgressBar>(this, R.id.progressBar)
val Fragment.qrScannerView get() = SyntheticViews.find<com.journeyapps.barcodescanner.DecoratedBarcodeView>(this, R.id.qrScannerView)
val Fragment.scannerOverlay get() = SyntheticViews.find<android.view.View>(this, R.id.scannerOverlay)
val Fragment.tvBatch get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvBatch)
val Fragment.tvIdSide get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvIdSide)
val Fragment.tvSingle get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvSingle)
val Fragment.view_finder get() = SyntheticViews.find<androidx.camera.view.PreviewView>(this, R.id.view_finder)
val Fragment.vpCameraMode get() = SyntheticViews.find<androidx.viewpager2.widget.ViewPager2>(this, R.id.vpCameraMode)
