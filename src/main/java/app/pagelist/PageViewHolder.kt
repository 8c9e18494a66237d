/*
 * Binds one page row of the list. It loads the page's image file, which ScanFiles.pageFile finds
 * from the scan file and page, into the page image view with Glide. It also switches the check
 * icon between a filled check and an empty circle for selection.
 */
package app.pagelist

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.pdf2.ScanFiles
import app.ids.AppIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R

/**
 * binder
 */
class PageViewHolder(

        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    fun bindPage(item: Page, scanFile: ScanFile) {
        val imageView = itemView.findViewById<ImageView>(AppIds.ViewIds.imgPage)
        val context = imageView.getContext()
        val pageImage =
            ScanFiles.pageFile(context, scanFile, item)
        // Memory and disk caches are both skipped, so each bind decodes the file again, and an
        // image rewritten under the same path shows its new content.
        Glide.with(imageView.getContext())
            .asBitmap().load(pageImage)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)
    }

    //Checked
    fun setChecked(selected: Boolean) {
        val imageView = itemView.findViewById<AppCompatImageView>(AppIds.ViewIds.imgCheck)

        // The icon is the only sign of selection that the holder changes.
        imageView.setImageResource(if (selected) R.drawable.ic_baseline_check_circle_24 else R.drawable.ic_baseline_radio_button_unchecked_24)
    }
}
