/*
 * Feeds a list-style view from a list of site dashboard entries, with one row per entry and the
 * row's position used as its id. Each row shows the entry's display name and a count padded to at
 * least two characters. Entries whose internal name matches one of two DashboardType constant
 * names also get that section's background, icon and count colour.
 */
package app.dranero.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import app.databinding.SiteDashboardBinding
import com.talbeno.android.data.pojo.EmarSiteDashboardResponse
import com.talbeno.android.digitalagency.R
import app.task2.DashboardType

class DashboardAdapter(
    private val context: Context, private val dashboardList: ArrayList<EmarSiteDashboardResponse>
) : BaseAdapter() {

    override fun getCount(): Int {
        return dashboardList.size
    }

    override fun getItem(position: Int): Any {
        return dashboardList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    // Pads single-character counts with a leading zero
    private fun formatCount(count: Int?): String {
        // For example, 7 becomes "07" and 12 stays "12". A negative single digit such as -5
        // already has two characters and is left alone. A null count gives "null", which has four
        // characters and so is returned unchanged.
        return if (count.toString().length > 1) count.toString() else "0$count"
    }


    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        // A new binding is inflated on every call and the passed-in view is never reused, so each
        // row starts from the layout's default images and text colour.
        val binding = SiteDashboardBinding.inflate(LayoutInflater.from(parent.context))

        val item = dashboardList[position]

        binding.textViewSection.text = item.displayName
        binding.textViewCount.text = formatCount(item.count)

        // The match is on the exact enum constant name, such as ADMINISTERMEDS. An entry matching
        // neither branch keeps the layout defaults, because this row was freshly inflated above.
        if (item.internalName == DashboardType.ADMINISTERMEDS.name) {
            binding.imageViewCircleBackground.setImageResource(R.drawable.bg_administer_meds)
            binding.imageViewSection.setImageResource(R.drawable.ic_site_administer_meds)
            binding.textViewCount.setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_administer_meds
                )
            )
        } else if (item.internalName == DashboardType.ORDERAPPROVAL.name) {
            binding.imageViewCircleBackground.setImageResource(R.drawable.bg_order_approval)
            binding.imageViewSection.setImageResource(R.drawable.ic_site_order_approval)
            binding.textViewCount.setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_order_approval
                )
            )
        }

        return binding.root
    }
}
