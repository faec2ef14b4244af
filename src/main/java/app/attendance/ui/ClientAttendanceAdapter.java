/*
 * Binds a list of Record objects to attendance rows built from one layout, reusing row views
 * through a ViewHolder kept as each view's plain tag. For each row, getView shows the record's
 * label, takes the type of the last entry in members as the time text, and ticks the box when that
 * text is not empty. Each row then gets a keyed position tag from getRowTag and a background from
 * getRowBackground. Both are derived from the record's valid flag and from whether members has
 * entries.
 */
package app.attendance.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Record;
import app.model.CaseloadDetail;

import java.util.List;

public class ClientAttendanceAdapter extends BaseAdapter{

	private List<Record> clients;
	private LayoutInflater inflater=null;


	public ClientAttendanceAdapter( List<Record> clients, Activity c )
	{
		this.clients=clients;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Picks the row drawable. Valid records get the current-day selector, invalid records with no
	 * members get the plain list selector, and invalid records with members get the disabled-row
	 * look. An exception, such as an index outside the list, leaves the plain selector.
	 */
	private int getRowBackground(int position){
		int backgroundId = R.drawable.list_item_selector;
		try {
			if(clients.get(position).valid) {
				backgroundId = R.drawable.service_currentday_selector;
			} else if(clients.get(position).members==null ||clients.get(position).members.size()==0) {
				backgroundId = R.drawable.list_item_selector;
			} else if(clients.get(position).members!=null &&clients.get(position).members.size()>0) {
				backgroundId = R.drawable.checkbox_disabled_row;
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		return backgroundId;
	}
	/**
	 * Gives the position as a string, except for a record that is not valid but has members, which
	 * gets null. Example: at position 3, a record with valid false and two members gets null,
	 * while one with valid false and no members gets "3". An exception also yields null.
	 */
	private String getRowTag(int position){
		String rowTag = null;
		try{
			Record client = clients.get(position);
			if(client.valid){
				rowTag = String.valueOf(position);
			}else if(!(client.members == null ||client.members.size()==0)){
				rowTag = null;
			} else if(client.members != null &&client.members.size()>0 && client.valid) {
				rowTag = String.valueOf(position);
			} else if(!(client.name <= 0) && !client.valid) {
				if(!(client.members == null ||client.members.size()==0)) {
					rowTag = null;
				} else {
					rowTag = String.valueOf(position);
				}
			} else {
				rowTag = String.valueOf(position);
			}
		}catch (Exception e){
		}
		return rowTag;
	}
	@Override
	public int getCount() {
		return clients.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Record at that position.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder
	{
		TextView nameView,timeView;
		CheckBox checkBox;
		View statusView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		try {
			ViewHolder holder;
			// Only a fresh row is inflated and given a new holder; a recycled convertView brings
			// its holder back through its plain tag.
			if(convertView==null)
			{
				vi = inflater.inflate(R.layout.program_attendance_client_listrow, null);

				holder = new ViewHolder();

				holder.checkBox=(CheckBox) vi.findViewById(R.id.paindividualsCheckBox);
				holder.nameView = (TextView) vi.findViewById(R.id.paClientName);
				holder.timeView = (TextView) vi.findViewById(R.id.paClientTime);
				holder.statusView = vi.findViewById(R.id.pa_individualSts_View);

				vi.setTag(holder);
			}
			else
				holder=(ViewHolder)vi.getTag();

			if(clients.get(position)!=null){

				holder.nameView.setText(clients.get(position).label);
				String inTime = "";
				try {
					List<CaseloadDetail> visits = clients.get(position).members;
					if(visits != null && visits.size()>0) {
						// Only the last member's type is shown. A null list, an empty list or any
						// exception leaves the text empty and the box unticked.
						inTime = visits.get(visits.size()-1).type;
					}
				}catch (Exception e){
					inTime = "";
				}

				if (inTime != null && !inTime.equals("")) {
					holder.timeView.setText(inTime);
					holder.checkBox.setChecked(true);

				} else {
					holder.timeView.setText(inTime);
					holder.checkBox.setChecked(false);
				}

				// INVISIBLE rather than GONE keeps the status view's space, so rows line up
				// whether or not maxCount is positive.
				holder.statusView.setVisibility(clients.get(position).maxCount>0?View.VISIBLE:View.INVISIBLE);

				// The key is a resource id, as View.setTag(int, Object) requires, so this tag
				// lives beside the ViewHolder stored as the plain tag and does not replace it.
				vi.setTag(R.string.tagposition, getRowTag(position));
				vi.setBackgroundResource(getRowBackground(position));

			}
		}
		catch(Exception e)
		{
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		return vi;
	}

}
