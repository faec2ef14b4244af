/*
 * Lists ServiceRecord titles in bus_multipgm_selectionlistrow rows and shows the arrive indicator
 * only for records whose remarks are non-empty. No view holder is kept, so views are looked up by
 * id on every call.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.ServiceRecord;

import java.util.List;

public class SubprogramListAdapter extends BaseAdapter
{
	private List<ServiceRecord> items = null;
	private LayoutInflater inflater = null;
	
	public SubprogramListAdapter(List<ServiceRecord> items, Context context) 
	{
		super();
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View arg1, ViewGroup arg2) {
		View v = arg1;
		try
		{
			if( v == null )
			{
				v = inflater.inflate(R.layout.bus_multipgm_selectionlistrow, null);
			}
		
			TextView txtVw = (TextView) v.findViewById(R.id.subprogram_list_text);
			txtVw.setText(items.get(position).title );
			
			View indicatorView = (View) v.findViewById(R.id.arriveIndicationView);
			// INVISIBLE rather than GONE keeps the indicator's space, so the row layout stays the
			// same whether or not it shows.
			if (items.get(position).remarks.equals(""))
			{
				indicatorView.setVisibility(View.INVISIBLE);
			}
			else
			{
				indicatorView.setVisibility(View.VISIBLE);
			}
			
		}
		catch(Exception e)
		{
			// A failure such as a null remarks value is only printed, leaving the row partly
			// bound.
			e.printStackTrace();
		}
		
		return v;
	}
}
