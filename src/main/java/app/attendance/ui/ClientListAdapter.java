/*
 * Binds ScreeningForm entries to rows of the attendance row layout, reusing views through a
 * ViewHolder. A checked form shows its description and a ticked box. An unchecked form shows empty
 * text and an unticked, visible box. Each row is tagged with its position and the info button with
 * the form's version, and the background is chosen from score, checked and maxValue.
 */
package app.attendance.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.ScreeningForm;

import java.util.List;

public class ClientListAdapter extends BaseAdapter{
	private List<ScreeningForm> clients;
	private LayoutInflater inflater=null;


	public ClientListAdapter(Context context,  List<ScreeningForm> _clients )
	{
		this.clients= _clients;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference and tells the attached list to redraw, so later getCount and
	 * getView calls read the new entries.
	 */
	public void setClients(List<ScreeningForm> clients) {
		this.clients = clients;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return clients.size();
	}
	@Override
	public Object getItem(int position) {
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
		ImageButton infoButton;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		try {
			ViewHolder holder;
			if(convertView==null)
			{
				vi = inflater.inflate(R.layout.program_attendance_client_listrow, parent, false);

				holder = new ViewHolder();
				holder.nameView = (TextView) vi.findViewById(R.id.paClientName);
				holder.timeView = (TextView) vi.findViewById(R.id.paClientTime);
				holder.checkBox=(CheckBox) vi.findViewById(R.id.paindividualsCheckBox);
				holder.infoButton = (ImageButton) vi.findViewById(R.id.individual_info_btn);

				vi.setTag(holder);
			}
			else
				holder=(ViewHolder)vi.getTag();

			if(clients.get(position)!=null)
			{

				holder.nameView.setText(clients.get(position).title);


				if (clients.get(position).checked) {
					holder.checkBox.setChecked(true);
					holder.timeView.setText(clients.get(position).description);
				} else {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setChecked(false);
					holder.timeView.setText("");
				}


			}
			// Stores the position as an Integer under a resource-id key, separate from the
			// ViewHolder kept as the plain tag.
			vi.setTag(R.string.pa_position_TAG, position);
			holder.infoButton.setTag(clients.get(position).version);
			// Only forms without a positive score can get an active background. Checked ones get
			// the current-day selector, and unchecked ones with maxValue of zero or less get the
			// plain selector. Everything else falls through to the disabled-row look: for example,
			// score 0, unchecked and maxValue 2 gives the disabled row.
			if(!(clients.get(position).score>0)){
				if (clients.get(position).checked) {
					vi.setBackgroundResource(R.drawable.service_currentday_selector);
					return vi;
				} else if (clients.get(position).maxValue<=0){
					vi.setBackgroundResource(R.drawable.list_item_selector);
					return vi;
				}
			}
			vi.setBackgroundResource(R.drawable.checkbox_disabled_row);

		}catch (Exception e){
			e.printStackTrace();

		}
		return vi;
	}


}
