/*
 * Plugs PdfFile into Glide: registerComponents adds a factory whose Loader keys each request by
 * path and modification time and hands the work to a Fetcher. The Fetcher renders the first page
 * through PdfHelper.renderPdfThumbnail without a password, so a file that needs one fails to load.
 * The requested width and height are ignored; the bitmap's size comes from that renderer.
 */
package app.pdf.ui

import android.content.Context
import android.graphics.Bitmap
import app.pdf2.PdfHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import model.PdfFile
import java.io.File
import java.io.IOException

/**
 * Lets Glide load a PdfFile (the rows' previews): the first page drawn by
 * PdfHelper.renderPdfThumbnail. Registered in the manifest, as no generated Glide module exists.
 */
@Suppress("DEPRECATION")
class PdfThumbnailGlideModule : com.bumptech.glide.module.GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The application context keeps the factory, which lives as long as Glide's registry, from
        // holding an activity.
        registry.append(PdfFile::class.java, Bitmap::class.java, LoaderFactory(context.applicationContext))
    }

    private class LoaderFactory(private val context: Context) : ModelLoaderFactory<PdfFile, Bitmap> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PdfFile, Bitmap> = Loader(context)
        override fun teardown() {}
    }

    private class Loader(private val context: Context) : ModelLoader<PdfFile, Bitmap> {
        // A changed file (same path, new time) gets a new thumbnail.
        override fun buildLoadData(model: PdfFile, width: Int, height: Int, options: Options) =
            ModelLoader.LoadData(ObjectKey("${model.path}@${model.lastModified}"), Fetcher(context, model))

        /**
         * Every PdfFile is accepted.
         */
        override fun handles(model: PdfFile) = true
    }

    private class Fetcher(private val context: Context, private val file: PdfFile) : DataFetcher<Bitmap> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
            // Blocks until drawn; Glide calls loadData on its own worker thread.
            val bitmap = PdfHelper.renderPdfThumbnail(context, File(file.path), null)
            if (bitmap != null) callback.onDataReady(bitmap)
            else callback.onLoadFailed(IOException("cannot render ${file.path}"))
        }

        /**
         * Nothing to release here, since the renderer closes its document itself.
         */
        override fun cleanup() {}
        /**
         * A render that has already started runs to its end.
         */
        override fun cancel() {}
        override fun getDataClass(): Class<Bitmap> = Bitmap::class.java
        override fun getDataSource(): DataSource = DataSource.LOCAL
    }
}
