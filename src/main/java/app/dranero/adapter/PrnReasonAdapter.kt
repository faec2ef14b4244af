/*
 * Supplies PRN reasons to a spinner, showing each reasonType in a reused or newly inflated
 * emar_spinnertext view, with reasonTypeID as the item id.
 */
package app.dranero.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.talbeno.android.data.pojo.EmarPRNReasonList
import com.talbeno.android.digitalagency.R

class PrnReasonAdapter(private val reasons: List<EmarPRNReasonList>) : BaseAdapter() {

    override fun getCount(): Int = reasons.size

    override fun getItem(position: Int): Any = reasons[position]

    /**
     * Two reasons with the same reasonTypeID get the same item id.
     */
    override fun getItemId(position: Int): Long = reasons[position].reasonTypeID.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val context = parent?.context
        val inflater = LayoutInflater.from(context)
        val view: View = convertView ?: inflater.inflate(R.layout.emar_spinnertext, parent, false)

        val textView = view.findViewById<TextView>(R.id.cust_view)
        textView.text = reasons[position].reasonType
        return view
    }
}
