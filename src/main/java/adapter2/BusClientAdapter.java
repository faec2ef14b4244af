/*
 * Renders a list of Deal rows into busclient_listrow views, in one of two modes chosen at
 * construction. getView reuses recycled rows through a view holder, fills the name, a secondary
 * text and a checkbox, and calls getRowBackground last to pick the row drawable. In mode 1 the
 * secondary text and the check come from currency and a red marker from region; in other modes
 * region drives the text and the check while currency drives a green marker. groupId is only used
 * when picking backgrounds, to disable rows tied to a different group.
 */
package adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Deal;

import java.util.List;

public class BusClientAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<Deal> items;
	private int mode = 0;
	private int layoutId = 0;
	private int groupId;
	/**
	 * Checks run in order and the first match wins: any positive discount or a tax of 1 disables
	 * the row in every mode, and the other disabling checks apply only in mode 1 or mode 2. Rows
	 * that pass get the current-day selector when they are marked for the active mode (currency in
	 * mode 1, region in mode 2), otherwise the plain list selector.
	 */
	private int getRowBackground(int position)
	{
		if(mode==2 && items.get(position).memo.equals("SO"))     return R.drawable.checkbox_disabled_row;

		if(mode==1 && !items.get(position).region.equals(""))     return R.drawable.checkbox_disabled_row;

if(items.get(position).discount>0)    
{return R.drawable.checkbox_disabled_row; }

if(items.get(position).tax==1)
{
	return R.drawable.checkbox_disabled_row; 
}

if(mode==1 && items.get(position).discountRate>0)    
{return R.drawable.checkbox_disabled_row; }

if((items.get(position).shipping>1) &&(mode==1))    
{return R.drawable.checkbox_disabled_row; }

if(mode==1  && items.get(position).shipping==1 &&
		(items.get(position).memo.equals("SO")|| items.get(position).memo.equals("DT")) )
	return R.drawable.checkbox_disabled_row; 
		
		if(mode==1 && !items.get(position).currency.equals(""))
			{
			// a row assigned to another group stays disabled
			if(groupId>0 && items.get(position).rank>0 && groupId!=items.get(position).rank)
				return R.drawable.checkbox_disabled_row;
			}
		else
			{
			// Example: mode 2, groupId 3, region set and stage 5 disables the row, while stage 3
			// or 0 falls through to the current-day selector; a groupId of 0 never disables a row
			// here.
			if(mode!=2 || items.get(position).region.equals(""))
				return R.drawable.list_item_selector;
			if(groupId>0 && items.get(position).stage>0 && groupId!=items.get(position).stage)
				return R.drawable.checkbox_disabled_row;
			}

return R.drawable.service_currentday_selector;
	}

	public BusClientAdapter(List<Deal> items, Activity context, int mode,int groupId) {
		
		super();
		
		this.groupId=groupId;
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.mode = mode;
		
		layoutId = R.layout.busclient_listrow;
		
		
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, not the Deal, so callers that need the item must index the list
	 * they passed in.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	static class BusClientViewHolder {
		TextView nameView;
		TextView timeView;
		CheckBox checkBox;
		View statusView;
		ImageButton infoButton;
	}

	public View getView(int position, View arg1, ViewGroup arg2) {
		View v = arg1;
		try {
			BusClientViewHolder holder;
			if (v == null) {
				v = inflater.inflate(layoutId, null);
				holder = new BusClientViewHolder();
				holder.nameView = (TextView) v
						.findViewById(R.id.busClientName);

				holder.timeView = (TextView) v
						.findViewById(R.id.busClientTime);

				holder.checkBox = (CheckBox) v.findViewById(R.id.busindividualsCheckBox);
				holder.statusView =  v.findViewById(R.id.bus_individualStatus);

				holder.infoButton = (ImageButton) v
						.findViewById(R.id.individual_info_btn);

				// The holder is stored as the view's tag so a recycled row skips the findViewById
				// lookups on later calls.
				v.setTag(holder);
			} else {
				holder = (BusClientViewHolder) v.getTag();
			}

			if (items.get(position) != null) {
				holder.nameView.setText(items.get(position).label);

				// Keeps the row's status on the info button so it can be read back later with
				// getTag.
				holder.infoButton.setTag(items.get(position).status);

				

				if (mode == 1) {
					holder.timeView.setText(items.get(position).currency);

					if(!items.get(position).currency.equals("")){
						holder.checkBox.setChecked(true);
						}
					else{
						holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setChecked(false);}
					
					if(!items.get(position).region.equals("")){
						holder.statusView.setVisibility(View.VISIBLE);
						holder.statusView.setBackgroundColor(Color.parseColor("#d51514"));
						}
					else
						holder.statusView.setVisibility(View.INVISIBLE);
				} else {
					
					
					// Looks up the same view the holder keeps as timeView.
					TextView timeText = (TextView) v
							.findViewById(R.id.busClientTime);
					timeText.setText(items.get(position).region);

					if(!items.get(position).currency.equals("")){
						holder.statusView.setVisibility(View.VISIBLE);
						holder.statusView.setBackgroundColor(Color.parseColor("#1aa510"));
						}
					else
						holder.statusView.setVisibility(View.INVISIBLE);
					if(!items.get(position).region.equals(""))
						{holder.checkBox.setChecked(true);
					}
					else
						{holder.checkBox.setVisibility(View.VISIBLE);
						holder.checkBox.setChecked(false);}
				
					
				}
				// Applied after the row is bound; the result depends on mode and groupId as well
				// as on the item.
				v.setBackgroundResource(getRowBackground(position));
			}

		} catch (Exception e) {
			// The exception is only printed, and the possibly half-bound view is still returned to
			// the list.
			e.printStackTrace();
		}

		return v;
	}
}
