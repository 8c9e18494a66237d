/*
 * Shows the pages of one scanned file as images in a RecyclerView, with list diffing done off the
 * main thread. submitPages must be called first, since it sets the scan file that binding uses to
 * find each page's image file. Glide keys each load by the page's update time, so an edited page
 * reloads instead of reusing a cached image.
 */
package app.pageedit

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import app.pagelist.PageDiffCallback
import app.pdf2.ScanFiles
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R
import com.bumptech.glide.signature.ObjectKey
import java.util.concurrent.Executors

/**
 * Shared by every PageAdapter instance, so diffs run one at a time on a single background thread.
 */
private val pageDiffExecutor = Executors.newSingleThreadExecutor()

class PageAdapter(val context: Context) :
    ListAdapter<Page, PageViewHolder>(
        AsyncDifferConfig.Builder(PageDiffCallback())
            .setBackgroundThreadExecutor(pageDiffExecutor)
            .build()
    ) {
    // Reading it before submitPages throws UninitializedPropertyAccessException.
    private lateinit var scanFile: ScanFile

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PageViewHolder =
        PageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_view_page,
                    parent,
                    false
                )
        )

    override fun onBindViewHolder(
        holder: PageViewHolder,
        position: Int
    ) {
        val page = getItem(position)
        val cacheKey = ScanFiles.pageUpdateTime(
            getItem(position)
        )
        val request = Glide.with(context)
            .load(
                ScanFiles.findPageImageFile(
                    context,
                    scanFile,
                    page
                )
            )
            .signature(ObjectKey(cacheKey))
        RequestOptions().fitCenter()
        request.into(holder.itemView as ImageView)
        // The page index becomes this view's shared-element transition name.
        holder.itemView.transitionName = page.index.toString()
    }

    fun submitPages(
        scanFile: ScanFile,
        data: List<Page>
    ) {
        this.scanFile = scanFile
        super.submitList(data)
    }
}
