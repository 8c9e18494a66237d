/*
 * Lists upload services in a RecyclerView and routes taps on each row to a listener. setListener
 * and setServices fill the adapter's state, and onBindViewHolder hands each row its position, its
 * service and the listener current at bind time. A row shows either a primary button or, once the
 * service is authorized, a secondary button, a link and the account name. Each tap calls the
 * matching ServiceActionListener method.
 */
package app.upload

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.ids.AppIds
import com.elrelin.pdf.camera.scanner.R

class ServiceAdapter : RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder>() {
    /**
     * Holds the adapter's own copy of the services: setServices empties it and adds the new items,
     * so later changes to the caller's list do not reach it.
     */
    private val services = ArrayList<model.UploadService>()

    /**
     * Read only when a row is bound. A row bound before setListener keeps null until it is bound
     * again, and its taps are dropped until then.
     */
    private var listener: ServiceActionListener? = null

    fun setListener(listener: ServiceActionListener) {
        this.listener = listener
    }

    fun setServices(items: List<model.UploadService>) {
        services.clear()
        services.addAll(items)
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        holder.bind(position, services[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_upload_service, parent, false)

        return ServiceViewHolder(view)
    }

    override fun getItemCount(): Int = services.size

    class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * isAuthorized splits the row: false shows only btnPrimary, while true hides it and shows
         * btnSecondary, tvLink and tvAccount.
         */
        fun bind(position: Int, service: model.UploadService, listener: ServiceActionListener?) {
            itemView.findViewById<AppCompatImageView>(AppIds.ViewIds.imgIcon)
                .setImageResource(service.iconId)
            itemView.findViewById<TextView>(AppIds.ViewIds.tvServiceName)
                .setText(service.titleRes)

            itemView.findViewById<Button>(AppIds.ViewIds.btnPrimary)
                .visibility = if (service.isAuthorized) View.GONE else View.VISIBLE

            itemView.findViewById<Button>(AppIds.ViewIds.btnSecondary)
                .visibility = if (service.isAuthorized) View.VISIBLE else View.GONE

            // The lambdas capture position and service as of this bind, so a tap reports the row's
            // data from its last bind.
            itemView.findViewById<Button>(AppIds.ViewIds.btnPrimary).setOnClickListener {
                onPrimaryClick(listener, position, service, it)
            }

            itemView.findViewById<Button>(AppIds.ViewIds.btnSecondary).setOnClickListener {
                onSecondaryClick(listener, position, service, it)
            }

            itemView.findViewById<TextView>(AppIds.ViewIds.tvLink).apply {
                visibility = if (!service.isAuthorized) View.GONE else View.VISIBLE
                setOnClickListener {
                    onLinkClick(listener, position, service, it)
                }
                // OR adds the underline to the existing flags, and repeating it on each rebind
                // leaves them unchanged.
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }

            itemView.findViewById<TextView>(AppIds.ViewIds.tvAccount).apply {
                visibility = if (!service.isAuthorized) View.GONE else View.VISIBLE

                // Text is set only when the view is shown, so a hidden tvAccount keeps whatever
                // text it last had.
                if (service.isAuthorized) text = service.accountName
            }
        }

        private fun onPrimaryClick(
            l: ServiceActionListener?,
            position: Int,
            model: model.UploadService,
            view: View
        ) {
            // With no listener the safe call makes the tap do nothing, and the other two handlers
            // behave the same way.
            l?.onPrimaryAction(position, model)
        }

        private fun onSecondaryClick(
            l: ServiceActionListener?,
            position: Int,
            model: model.UploadService,
            view: View
        ) {
            l?.onSecondaryAction(position, model)
        }

        private fun onLinkClick(
            l: ServiceActionListener?,
            position: Int,
            model: model.UploadService,
            view: View
        ) {
            l?.onLinkAction(position, model)
        }
    }

    interface ServiceActionListener {
        fun onPrimaryAction(position: Int, service: model.UploadService)

        fun onSecondaryAction(position: Int, service: model.UploadService)

        fun onLinkAction(position: Int, service: model.UploadService)
    }
}
