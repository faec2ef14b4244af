/*
 * Supplies the rows of a spinner or list from a list of EvvLocationType items, showing each item's
 * location type text in the cust_view TextView of the encounterspinner_items layout and using the
 * position as the item id.
 */
package app.serviceentry;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class LocationTypeAdapter extends BaseAdapter
{

	private ArrayList<EvvLocationType> items;
	private LayoutInflater inflater = null;
	private Activity activity;
	
	public LocationTypeAdapter(ArrayList<EvvLocationType> items, Activity activity)
	{
		this.items = items;
		this.activity = activity;
		// The inflater is fetched once here and reused for every row that getView has to create.
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() 
	{
		return items.size();
	}

	public Object getItem(int position) 
	{
		return items.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as is; only a missing row is inflated, with parent passed only
		// for layout parameters.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.encounterspinner_items, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.cust_view);
		try
		{
		// Any exception here is only printed, so the row is still returned, and a recycled row
		// keeps the text it already had.
		tv.setText(items.get(position).getEvvLocationType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return convertView;
	}

}
