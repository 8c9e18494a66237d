/*
 * Shows NameTemplatePart items as clickable rows using the item_name layout, with list diffs
 * computed off the main thread. Clicks go to the single listener set through
 * setOnItemClickListener, which is handed to each holder on bind.
 */
package app.nameformat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import app.model.NameTemplatePart
import com.elrelin.pdf.camera.scanner.R
import java.util.concurrent.Executors

/**
 * Created when the file loads and shared by every adapter instance.
 */
private val namePartDiffExecutor = Executors.newSingleThreadExecutor()

/**
 * All adapters share one single-thread executor, so list diffs run on one thread, one at a
 * time.
 */
class NamePartAdapter(val context: Context) :
    ListAdapter<NameTemplatePart, NamePartViewHolder>(
        AsyncDifferConfig.Builder(NamePartDiffCallback())
            .setBackgroundThreadExecutor(namePartDiffExecutor)
            .build()
    ) {
    // Null until set; holders bound while it is null ignore clicks.
    private var listener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: NamePartViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(position, item, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NamePartViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_name, parent, false)
        return NamePartViewHolder(view)
    }

    // Rows already bound keep the listener they were given; a new one reaches them on their next
    // bind.
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
