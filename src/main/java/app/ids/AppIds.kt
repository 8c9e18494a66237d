/*
 * Every member is a const val that copies an R.id value, so each use is inlined as the plain id
 * and nothing here is looked up at run time. Several names hold the same id, so two names can
 * refer to one view.
 */
package app.ids

import com.elrelin.pdf.camera.scanner.R

/**
 * View ids under the names the screens use: AppIds.ViewIds.x is R.id.x; AppIds.id names the views
 * of the PDF list tabs under their older names.
 */
object AppIds {
    object ViewIds {
        /**
         * Each constant from here through viewFilterIndicator holds the R.id field of its own
         * name.
         */
        const val toolbar = R.id.toolbar
        const val imgIcon = R.id.imgIcon
        const val tvServiceName = R.id.tvServiceName
        const val btnPrimary = R.id.btnPrimary
        const val btnSecondary = R.id.btnSecondary
        const val tvLink = R.id.tvLink
        const val tvAccount = R.id.tvAccount
        const val tvUploadName = R.id.tvUploadName
        const val tvFileSize = R.id.tvFileSize
        const val progressBar = R.id.progressBar
        const val tvStatus = R.id.tvStatus
        const val pdfView = R.id.pdfView
        const val tvPageIndex = R.id.tvPageIndex
        const val tvTagName = R.id.tvTagName
        const val tvTagCount = R.id.tvTagCount
        const val tvInitial = R.id.tvInitial
        const val layoutSelection = R.id.layoutSelection
        const val imgMore = R.id.imgMore
        const val imgThumbnail = R.id.imgThumbnail
        const val tvName = R.id.tvName
        const val tvUpdateTime = R.id.tvUpdateTime
        const val tvPageCount = R.id.tvPageCount
        const val menuPrimaryAction = R.id.menuPrimaryAction
        const val menuSecondaryAction = R.id.menuSecondaryAction
        const val menuCancel = R.id.menuCancel
        const val viewPager = R.id.viewPager
        const val pagesSelectedText = R.id.pagesSelectedText
        const val sharePdfButton = R.id.sharePdfButton
        const val shareJpgButton = R.id.shareJpgButton
        const val shareLongImageButton = R.id.shareLongImageButton
        const val closeButton = R.id.closeButton
        const val checkImage = R.id.checkImage
        const val imgPage = R.id.imgPage
        const val imgCheck = R.id.imgCheck

        // The capture side's edit screens and filter strip
        const val btnAdjust = R.id.btnAdjust
        const val btnBack = R.id.btnBack
        const val btnReset = R.id.btnReset
        const val btnRotate = R.id.btnRotate
        const val btnSave = R.id.btnSave
        const val edtFileName = R.id.edtFileName
        const val flex_deform_toolbar = R.id.flex_deform_toolbar
        const val frameAdjustOverlay = R.id.frameAdjustOverlay
        const val imgFilterPreview = R.id.imgFilterPreview
        const val imgPreview = R.id.imgPreview
        const val lnAdjust = R.id.lnAdjust
        const val lnToolbar = R.id.lnToolbar
        const val rvFilter = R.id.rvFilter
        const val sbBrightness = R.id.sbBrightness
        const val sbContrast = R.id.sbContrast
        const val sbDetail = R.id.sbDetail
        const val sbSharpen = R.id.sbSharpen
        const val tvAdjustValue = R.id.tvAdjustValue
        const val tvFileNameLabel = R.id.tvFileNameLabel
        const val tvFilterName = R.id.tvFilterName
        const val viewFilterIndicator = R.id.viewFilterIndicator

        /**
         * From here on, a name and the id it holds can differ, and some names reuse ids already
         * named above. tvFileName and tvName both hold R.id.tvName, tvDate and tvUpdateTime both
         * hold R.id.tvUpdateTime, and ivThumbnail and imgThumbnail both hold R.id.imgThumbnail.
         */
        const val layoutCreatePassword = R.id.lnCreatePassword
        const val layoutRemovePassword = R.id.lnRemovePassword
        const val tvFileName = R.id.tvName
        const val tvDate = R.id.tvUpdateTime
        const val ivThumbnail = R.id.imgThumbnail
        /**
         * R.id.viewpager is a separate resource from the R.id.viewPager held by viewPager, because
         * resource names are case-sensitive.
         */
        const val pdfViewPager = R.id.viewpager
        const val pageIndicatorLayout = R.id.pageNumberOverlay
        const val pageIndicatorText = R.id.pageNumberTxt
        const val signatureRecyclerView = R.id.rvSignature
        /**
         * freehandButton holds the id named tvAddSignature.
         */
        const val freehandButton = R.id.tvAddSignature
        /**
         * The icon and the row layout of each service share the suffix of their names, e.g.
         * imgDropbox and layoutDropbox.
         */
        const val imgGoogleDrive = R.id.imgGoogleDrive
        const val imgDropbox = R.id.imgDropbox
        const val imgOneDrive = R.id.imgOneDrive
        const val imgBox = R.id.imgBox
        const val layoutGoogleDrive = R.id.layoutGoogleDrive
        const val layoutDropbox = R.id.layoutDropbox
        const val layoutOneDrive = R.id.layoutOneDrive
        const val layoutBox = R.id.layoutBox
    }

    /** AppIds.id.x is R.id.x too. */
    object id {
        /**
         * Names in this object come in alias pairs: pdfFileList and rvPdfFiles both hold
         * R.id.rvPDFFile, emptyText and tvNoFile both hold R.id.tvEmpty, and emptyImage and
         * imvNoFile both hold R.id.imgEmpty.
         */
        const val pdfFileList = R.id.rvPDFFile
        const val emptyText = R.id.tvEmpty
        const val emptyImage = R.id.imgEmpty
        const val rvPdfFiles = R.id.rvPDFFile
        const val tvNoFile = R.id.tvEmpty
        const val imvNoFile = R.id.imgEmpty
        const val imvCheck = R.id.imvCheck
        const val btnClose = R.id.btnClose
        /**
         * The export, signature, watermark, merge, reorder and password rows are held under layout
         * names, for ids that begin with ln.
         */
        const val layoutExportToImages = R.id.lnExportImages
        const val layoutExportLongImage = R.id.lnExportLongImage
        const val layoutSignature = R.id.lnSignature
        const val layoutWatermark = R.id.lnWatermark
        const val layoutMerge = R.id.lnMerge
        const val layoutReorder = R.id.lnReorder
        const val layoutPassword = R.id.lnPassword
        /**
         * edtWatermarkText holds R.id.edtInputText.
         */
        const val edtWatermarkText = R.id.edtInputText
        /**
         * The six colour buttons and rgColor keep the names of their ids.
         */
        const val rbBlack = R.id.rbBlack
        const val rbWhite = R.id.rbWhite
        const val rbGreen = R.id.rbGreen
        const val rbOrange = R.id.rbOrange
        const val rbRed = R.id.rbRed
        const val rbBlue = R.id.rbBlue
        const val rgColor = R.id.rgColor
        /**
         * These names differ from their ids: uf_pe_skb_text_size holds R.id.sbSize and
         * uf_pe_skb_alpha holds R.id.sbTransparency. The two percent labels after them likewise
         * hold tvSizePercent and tvTransparencyPercent.
         */
        const val uf_pe_skb_text_size = R.id.sbSize
        const val uf_pe_skb_alpha = R.id.sbTransparency
        const val tvPercentSize = R.id.tvSizePercent
        const val tvPercentAlpha = R.id.tvTransparencyPercent
        const val btnCancel = R.id.btnCancel
        /**
         * rvFiles holds the snake_case id R.id.rv_files.
         */
        const val rvFiles = R.id.rv_files
    }
}
