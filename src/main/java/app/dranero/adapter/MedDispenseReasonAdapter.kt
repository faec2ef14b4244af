/*
 * Supplies dispense reasons to an Android spinner or list, showing each reason's text in a reused
 * or newly inflated emar_spinnertext view.
 */
package app.dranero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.talbeno.android.data.pojo.EmarMedDispenseReasonList
import com.talbeno.android.digitalagency.R

class MedDispenseReasonAdapter(private val reasons: List<EmarMedDispenseReasonList>) : BaseAdapter() {

    override fun getCount(): Int = reasons.size

    override fun getItem(position: Int): Any = reasons[position]

    /**
     * The item id is the reason's medDispenseReasonID, and a null id throws here.
     */
    override fun getItemId(position: Int): Long = reasons[position].medDispenseReasonID!!.toLong()


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val context = parent?.context
        val inflater = LayoutInflater.from(context)
        // A given convertView is reused, so whichever view is used must contain a cust_view
        // TextView.
        val view: View = convertView ?: inflater.inflate(R.layout.emar_spinnertext, parent, false)

        val textView = view.findViewById<TextView>(R.id.cust_view)
        textView.text = reasons[position].reason
        return view
    }
}
