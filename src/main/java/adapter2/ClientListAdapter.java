/*
 * Renders Profile3 entries into the same busclient_listrow layout, showing displayName plus
 * nickname in mode 1 or avatar in any other mode. A non-empty value in that field checks the row's
 * checkbox, and getRowBackground then gives the row the current-day drawable in modes 1 and 2. The
 * status marker is hidden in every row, and each profile's karma is kept on the info button tag.
 */
package adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Profile3;

import java.util.List;

public class ClientListAdapter extends  BaseAdapter {
	
	private LayoutInflater inflater = null;
	private List<Profile3> items;
	private int mode = 0;
	private int layoutId = 0;
	
	/**
	 * Mode 1 tests nickname and mode 2 tests avatar; any other mode always yields
	 * list_item_selector.
	 */
	private int getRowBackground(int position)
	{
		if((mode== 1)&&!items.get(position).nickname.equals(""))
			return R.drawable.service_currentday_selector;
		
		 if((mode== 2)&&!items.get(position).avatar.equals(""))
		{

			return R.drawable.service_currentday_selector;
			
			
		}
		return R.drawable.list_item_selector;
	}
	public ClientListAdapter(List<Profile3> items, int mode,Activity context) {
		super();
		this.items = items;
		this.inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.mode = mode;
		
		layoutId = R.layout.busclient_listrow;
	
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position rather than the Profile3, so callers must look the item up in their own
	 * list.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	
	static class ClientViewHolder {
		TextView nameView;
		TextView timeView;
		CheckBox checkBox;
		View statusView;
		ImageButton infoButton;
	}

	public View getView(int position, View arg1, ViewGroup arg2) {
		View v = arg1;
		try {
			ClientViewHolder holder;
			if (v == null) {
				v = inflater.inflate(layoutId, null);
				holder = new ClientViewHolder();
				holder.nameView = (TextView) v.findViewById(R.id.busClientName);
				
				holder.timeView =(TextView) v.findViewById(R.id.busClientTime);
				
				holder.checkBox =(CheckBox) v.findViewById(R.id.busindividualsCheckBox);
				holder.statusView =v.findViewById(R.id.bus_individualStatus);
				
				holder.infoButton = (ImageButton) v.findViewById(R.id.individual_info_btn);
				
				v.setTag(holder);
			} else {
				holder = (ClientViewHolder) v.getTag();
			}
			
			
			
			

			if (items.get(position) != null) {
				holder.nameView.setText(items.get(position).displayName);
				
				
				holder.infoButton.setTag(items.get(position).karma);
				
				// GONE rather than INVISIBLE, so the marker takes no space in the row.
				holder.statusView.setVisibility(View.GONE);
				
				
				if (mode == 1) {
					holder.timeView.setText(items.get(position).nickname);
					
					
					if(items.get(position).nickname.equals("")){
						holder.checkBox.setVisibility(View.VISIBLE);
						holder.checkBox.setChecked(false);}
					else{
						v.setBackgroundResource(R.drawable.service_currentday_selector);
						holder.checkBox.setChecked(true);}
					
				}
				else{
					TextView timeText = (TextView) v.findViewById(R.id.busClientTime);
					timeText.setText(items.get(position).avatar);
					
					
					
					if(items.get(position).avatar.equals("")){
						holder.checkBox.setVisibility(View.VISIBLE);
						holder.checkBox.setChecked(false);}
					else{
						v.setBackgroundResource(R.drawable.service_currentday_selector);
						holder.checkBox.setChecked(true);}
					
					
				}
				// This last write replaces the backgrounds set in the branches above; they agree
				// for modes 1 and 2, but in other modes a row with a non-empty avatar still ends
				// with list_item_selector.
				v.setBackgroundResource(getRowBackground(position));
			}
		} catch (Exception e) {
			// The exception is only printed, and the view is returned as far as it was bound.
			e.printStackTrace();
		}
		
		return v;
	}

	
}
