/*
 * Lists facilities as RecyclerView rows, one EmarFacilityItemBinding per row, showing the site
 * name, an address line and the client count. A row tap sends that row's current adapter position
 * to the constructor lambda. The receiver can turn the position back into a facility with getItem.
 * updateFacilities replaces the whole list and redraws it.
 */
package app.dranero.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EmarFacilityItemBinding
import app.dranero.onClick
import com.talbeno.android.data.pojo.EmarFacilityResponse

class FacilityAdapter(
    facilities: List<EmarFacilityResponse>,
    val recyclerViewClickListener: (Int) -> Unit
) :
    RecyclerView.Adapter<FacilityAdapter.FacilityViewHolder>() {

    /**
     * The list is held by reference and is replaced only by updateFacilities.
     */
    private var facilities: List<EmarFacilityResponse> = facilities

    fun updateFacilities(facilities: List<EmarFacilityResponse>) {
        this.facilities = facilities
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return facilities.size
    }

    /**
     * There is no bounds check, so position must be in 0 until itemCount. A position of -1 throws
     * IndexOutOfBoundsException.
     */
    fun getItem(position: Int): EmarFacilityResponse {
        return facilities[position]
    }

    override fun onBindViewHolder(holder: FacilityViewHolder, position: Int) {
        holder.binding.apply {
            // When siteName is null, textViewFacility is not set and keeps whatever text the view
            // already held.
            facilities[position].siteName?.let {
                textViewFacility.text = it
            }
            // Without a street address, the city, state and zip are shown instead
            textViewAddress.text =
                if (facilities[position].siteStreetAddress.isNullOrEmpty()) "${facilities[position].siteCity}, ${
                    facilities[position].siteState
                }, ${
                    facilities[position].siteZip
                }" else facilities[position].siteStreetAddress
            // clientCount is converted to its decimal string, so 12 shows as "12".
            textViewCount.text = facilities[position].clientCount.toString()
            rootLayout.onClick {
                // absoluteAdapterPosition is read when the tap happens, not at bind time, so it
                // follows rows that have moved. If the row is no longer in the adapter, it is
                // RecyclerView.NO_POSITION (-1).
                recyclerViewClickListener(holder.absoluteAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilityViewHolder {
        val binding =
            EmarFacilityItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FacilityViewHolder(binding)
    }

    class FacilityViewHolder(val binding: EmarFacilityItemBinding) :
        RecyclerView.ViewHolder(binding.root)

}
