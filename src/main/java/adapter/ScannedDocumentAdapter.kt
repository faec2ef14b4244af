/*
 * Binds scanned documents to rows through view binding. Each bind copies the document's texts into
 * the row, using empty text for missing values. It also sets a fresh click listener that reports
 * the row's current position to the RecyclerItemClickListener passed in, which decides what a tap
 * does.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ScannedDocumentRowBinding
import app.model.ScanDocument
import listener.RecyclerItemClickListener

/**
 * Rows of the scanned-document list: individual (with the first letter as badge), document type,
 * description and scan date. A tap reports the row's position to the listener.
 */
class ScannedDocumentAdapter(
    private val documents: List<ScanDocument?>?,
    private val listener: RecyclerItemClickListener
) : RecyclerView.Adapter<ScannedDocumentAdapter.Holder>() {

    class Holder(val binding: ScannedDocumentRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ScannedDocumentRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * A null list or a null entry returns early and leaves the recycled row unchanged, still
         * showing whatever it showed before.
         */
        val doc = documents?.get(position) ?: return
        val name = doc.clientName.orEmpty()
        holder.binding.textName.text = name
        /**
         * Example: the name "maria" gives the badge "M", and an empty name gives an empty badge.
         */
        holder.binding.textViewLetter.text = name.take(1).uppercase()
        holder.binding.textType.text = doc.documentType.orEmpty()
        holder.binding.textviewDescription.text = doc.description.orEmpty()
        holder.binding.textDate.text = doc.scannedDate.orEmpty()
        holder.binding.textviewScannedDate.text = doc.scannedDate.orEmpty()
        /**
         * The position is read when the row is tapped, not captured when it is bound, so it
         * follows rows that have moved since binding.
         */
        holder.binding.layoutMain.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = documents?.size ?: 0
}
