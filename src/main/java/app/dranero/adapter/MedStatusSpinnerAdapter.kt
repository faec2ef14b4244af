/*
 * Feeds medication status entries to a spinner, showing each medStatus, and maps an internal name
 * back to a spinner position so a status can be preselected.
 */
package app.dranero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.digitalagency.R

class MedStatusSpinnerAdapter(private val items: List<EmaRAllMedStatusList>) : BaseAdapter() {

    override fun getItem(position: Int): EmaRAllMedStatusList = items[position]

    override fun getCount(): Int = items.size

    /**
     * Ids here are plain positions, whereas the reason adapters use the records' own ids.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val context = parent?.context
        val inflater = LayoutInflater.from(context)
        val view: View = convertView ?: inflater.inflate(R.layout.emar_spinnertext, parent, false)

        val textView = view.findViewById<TextView>(R.id.cust_view)
        textView.text = items[position].medStatus
        return view

    }

    // Falls back to the first position when no internal name matches
    fun findPositionByInternalName(item: String): Int {
        // Matching ignores case and the first match wins; with internal names given and held,
        // "HELD" gives 1, while an unknown name or an empty list gives 0.
        for (i in 0 until items.size) {
            if (items[i].internalName.equals(item, true)) {
                return i
            }
        }
        return 0
    }
}
