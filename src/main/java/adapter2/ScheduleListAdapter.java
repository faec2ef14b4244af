/*
 * Shows each FileRef as a row with mimeType as its name and, unless hideTime is set, its path as
 * the time text. Rows with positive flags get the normal selector; all others get the disabled
 * drawable.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.FileRef;

import java.util.List;

public class ScheduleListAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private List<FileRef> items;
	/**
	 * Must be non-null by the time getView runs, because the !hideTime test unboxes it.
	 */
	private Boolean hideTime = null;
	
	public ScheduleListAdapter(List<FileRef> items, Context context, Boolean hideTime)
	{
		super();
		this.items = items;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hideTime = hideTime;
	}
	
	public int getCount()
	{		
		return items.size();
	}
	
	public Object getItem(int arg0)
	{
		
		return arg0;
	}
	
	public long getItemId(int arg0)
	{
		return arg0;
	}

	public View getView(int position, View arg1, ViewGroup arg2)
	{
		View v = arg1;
		
		if (v == null)
		{
			v = inflater.inflate(R.layout.bus_shedule_listrow, null);
		}
		
		TextView nameText = (TextView) v.findViewById(R.id.busSheduleListrow_name);
		nameText.setText(items.get(position).mimeType);
		
		// When hidden, the time view keeps whatever text the inflated or recycled row already had.
		if (!hideTime)		
		{
			TextView timeText = (TextView) v.findViewById(R.id.busSheduleListrow_time);
			timeText.setText(items.get(position).path);
		}
		
		v.setBackgroundResource( items.get(position).flags > 0 ? R.drawable.list_item_selector : R.drawable.checkbox_disabled_row);
		
		return v;
	}
}
