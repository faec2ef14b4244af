/*
 * Builds a week grid with one row per Session in serviceList and seven day buttons per row, one
 * for each date string in dayLabels (MM/dd/yyyy, Sunday first). For each row, getView gathers the
 * Schedule2 entries whose duration equals the session's score. For each day it disables the
 * button, or fills in the matching entry's text and total. Every cell is also recorded through
 * addSlot in the public slotsByRow, so other code can read per-day totals. Buttons get "day/row"
 * tags, and the button for today is highlighted and tagged as editable.
 */
package app.serviceentry;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Profile6;
import app.model.Schedule2;
import app.model.Session;
import app.model.UserProfile;

import app.sync.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SevenDayServiceAdapter extends BaseAdapter 
{
	private ArrayList<Schedule2> entries;
	private ArrayList<Session> serviceList = null;
	private List<String> dayLabels = null;
	private SimpleDateFormat dateFormat = null;
	private LayoutInflater inflater = null;
	/**
	 * The key is the day index 0 to 6, and the list index is the row position. Cells are filled
	 * only as getView runs, so rows that were never drawn hold only blank placeholders or nothing
	 * at all.
	 */
	public SparseArray<ArrayList<Profile6>> slotsByRow = new SparseArray<ArrayList<Profile6>>();
	/**
	 * Working state shared only by addSlot calls.
	 */
	private ArrayList<Profile6> currentRow = null;
	private Profile6 currentSlot = null;
	/**
	 * Read once in the constructor and compared as text with the dayLabels entries, so it must use
	 * the same MM/dd/yyyy form.
	 */
	String today = null;
	
	public SevenDayServiceAdapter(Context context, ArrayList<Session> services, ArrayList<Schedule2> schedule, List<String> labels)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		serviceList = services;
		entries = schedule;
		dayLabels = labels;
		today = new AppUtils().getTodaySlashDate();
		dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	}
	
	/**
	 * Each entry's start time is formatted as MM/dd/yyyy and compared as text, so dateStr must
	 * match exactly, leading zeros included. A UserProfile is used as a carrier: firstName holds
	 * the display text (location, a "----" line, then summary) and lastName holds the weight as
	 * text. When several entries share the date, the last one wins; when none match, the result is
	 * null.
	 */
	private UserProfile findEntryForDate(List<Schedule2> entries, String dateStr) 
	{
		UserProfile entry = null;

		Date date = null;

		// Search through all entries; the last one whose date matches wins
		for (int i = 0; i < entries.size(); i++) {

			date = entries.get(i).getStartTime();
			String dateString = dateFormat.format(date);
			if (dateString.equals(dateStr)) {
				entry = new UserProfile();
				entry.firstName = " " + entries.get(i).location + System.getProperty("line.separator") + "----"+ System.getProperty("line.separator")  + " " + entries.get(i).summary;
				entry.lastName = String.valueOf(entries.get(i).weight);
			}

		}
		return entry;
	}
	
	/**
	 * Returns false for a day that cannot be parsed, for a day after today, and for a day outside
	 * the session's inclusive start to end range; a missing end date means the range is
	 * open-ended. Only the out-of-range case tags the button "NoService" under
	 * sevenday_unavailable_Tag, so that tag separates "no service that day" from "future day". For
	 * example, a session starting on the 10th gives NoService on the 9th and true on the 10th.
	 */
	private Boolean checkDayAvailable(Session service, String day, Button buttonTag){
		Date startDate = null;
		Date date = null;
		
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			startDate = formatter.parse(day);
			formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			date = formatter.parse(new AppUtils().getTodaySlashDate());
		} catch (ParseException e) {
			Log.e("Error",e.getMessage().toString());
			return false;
		}
		
		// A day after today is refused before the range check, so future cells are disabled even
		// inside the service range.
		if(startDate.after(date)){
			return false;	
		}else{
			if(service.getEndDate() != null){
				if((service.getStartDate().equals(startDate)|| service.getStartDate().before(startDate)) && 
						(service.getEndDate().equals(startDate)|| service.getEndDate().after(startDate))){
					return true;
				}else{
					buttonTag.setTag( R.string.sevenday_unavailable_Tag, "NoService");
					return false;
				}
			
			}else{
				if(service.getStartDate().equals(startDate)|| service.getStartDate().before(startDate)){
					return true;
				}else{
					buttonTag.setTag(R.string.sevenday_unavailable_Tag, "NoService");
					return false;
				}
			}
		}
	}
	
	/**
	 * Collects the entries whose duration equals the given value; getView passes the session's
	 * score. When entries is null or nothing matches, the result is an empty list rather than
	 * null.
	 */
	private List<Schedule2> entriesForService(int position) {
		ArrayList<Schedule2> serviceEntries = new ArrayList<Schedule2>();
		if(this.entries != null){
			for(int i=0;i<entries.size();i++){
				if(position == entries.get(i).duration){
					Schedule2 entry = new Schedule2();
					entry = entries.get(i);
					serviceEntries.add(entry);
				}
			}
		}
		return serviceEntries;
	}

	/* totalhours is the value for the day column; -1 marks a non-editable cell */
	private void addSlot(int daynumber, int totalhours,  int Position)
	{
		// An editable cell records the day label, the total, and the session's score and rank. A
		// -1 cell is a blank Profile6 with none of these set.
		if(totalhours != -1) {
			currentSlot = new Profile6();
			currentSlot.keyword = dayLabels.get(daynumber);
			currentSlot.total = totalhours;
			currentSlot.endIndex = serviceList.get(Position).score;
			currentSlot.startIndex = serviceList.get(Position).rank;
			currentRow = new ArrayList<Profile6>();
		}
		else {
			currentSlot = new Profile6();
			currentRow = new ArrayList<Profile6>();
		}
		
		// When the day already has a row list, that list is used and the new list just created is
		// dropped; a new list is stored only for the first cell of a day.
		if(slotsByRow.get(daynumber) != null) {
			currentRow = slotsByRow.get(daynumber);
		} else {
			slotsByRow.put(daynumber, currentRow);
		}
		// Cells are stored at the row's position, so getView running again on scroll or redraw
		// replaces the row's cell; rows not yet drawn before it hold blank placeholders.
		while(currentRow.size() <= Position)
			currentRow.add(new Profile6());
		// For example, if row 3 is drawn first for day 0, indexes 0 to 2 get placeholders and
		// index 3 gets this cell.
		currentRow.set(Position, currentSlot);
	}
	
	@Override
	public int getCount() {
		return serviceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Session, so callers must look the session up in
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi=convertView; 
		try{
			// A fresh row is inflated on every call and convertView is not reused. Because of
			// this, tags and backgrounds that are set only on some paths never carry over from
			// another row.
			vi = inflater.inflate(R.layout.sevendayview_list_item, null);
			TextView textView = (TextView)vi.findViewById(R.id.sevendayview_listText);
			TextView slNoTextView = (TextView)vi.findViewById(R.id.sevenDaySlNoTextView);
			// The row number shown is 1-based: position 0 is shown as "1. ".
			slNoTextView.setText((position + 1)+". ");
			textView.setText(serviceList.get(position).token);
			// The session's score selects this row's entries and is also stored as endIndex in
			// each of its slots.
			List<Schedule2> serviceEntries = entriesForService(serviceList.get(position).score);
			UserProfile entry = null;

			// This block repeats for each of the seven days with index 0 to 6, so dayLabels needs
			// at least seven entries. Otherwise the exception is caught and a half-built row is
			// returned.
			Button button = (Button)vi.findViewById(R.id.sevendayview_ButtonSunday);
			
			/* Set Sunday column total */
			if(!checkDayAvailable(serviceList.get(position), dayLabels.get(0), button)){
				button.setBackgroundResource(R.drawable.service_disabled_selector);
				addSlot(0,-1,position);
			}else{
				// The tag is "day/row"; for example, Wednesday of row 2 is "3/2".
				button.setTag( "0/"+position);
				if (serviceEntries != null)
				{
					if (serviceEntries.size() > 0) {
						entry = findEntryForDate(serviceEntries, dayLabels.get(0));
						if (entry != null) {
							button.setText(entry.firstName);
							// lastName must be integer text. A NumberFormatException reaches the
							// outer catch, and the rest of the row's days are left unbuilt.
							addSlot(0,Integer.parseInt(entry.lastName),position);
						} else {
							addSlot(0,0,position);
						}
					}
					else
						addSlot(0,0,position);
				}	
				else
					addSlot(0,0,position);
			}
			// This runs whatever checkDayAvailable returned, so today's button is marked editable
			// and highlighted even if it was disabled just above.
			if(today.equals(dayLabels.get(0))){
				button.setTag(R.string.services_Tag_Editable, true);
				RelativeLayout servicegridtextRL = (RelativeLayout)vi.findViewById(R.id.sevenday_ServicetextRelativeLayout);
				// The row's text area takes the "day/row" tag of today's cell; it gets this tag
				// only when today falls within dayLabels.
				servicegridtextRL.setTag( "0/"+position);
				button.setBackgroundResource(R.drawable.service_currentday_selector);
			}
			// Monday uses the same steps with day index 1 and dayLabels.get(1).
			button = (Button)vi.findViewById(R.id.sevendayview_ButtonMonday);
			if(!checkDayAvailable(serviceList.get(position), dayLabels.get(1), button)){
				button.setBackgroundResource(R.drawable.service_disabled_selector);
				addSlot(1,-1,position);
			}else{
				button.setTag("1/"+position);
				if (serviceEntries != null) 
				{
					if (serviceEntries.size() > 0) {
						entry = findEntryForDate(serviceEntries, dayLabels.get(1));
						if (entry != null) 
						{
							button.setText(entry.firstName);
							addSlot(1,Integer.parseInt(entry.lastName),position);

						} 
						else
							addSlot(1,0, position);
					} 
					else
						addSlot(1,0, position);
				} 
				else
					addSlot(1,0, position);
			}
			if(today.equals(dayLabels.get(1))){
				button.setTag( R.string.services_Tag_Editable,true);
				RelativeLayout servicegridtextRL = (RelativeLayout)vi.findViewById(R.id.sevenday_ServicetextRelativeLayout);
				servicegridtextRL.setTag( "1/"+position);
				button.setBackgroundResource(R.drawable.service_currentday_selector);
			}
			button = (Button)vi.findViewById(R.id.sevendayview_ButtonTuesday);
			if(!checkDayAvailable(serviceList.get(position), dayLabels.get(2), button)){
				button.setBackgroundResource(R.drawable.service_disabled_selector);
				addSlot(2,-1,position);
			}else{
				button.setTag( "2/"+position);
				if (serviceEntries != null) 
				{
					if (serviceEntries.size() > 0) {
						entry = findEntryForDate(serviceEntries, dayLabels.get(2));
						if (entry != null) 
						{
							button.setText(entry.firstName);
							addSlot(2,Integer.parseInt(entry.lastName),position);
						} 
						else
							addSlot(2,0, position);
					} 
					else
						addSlot(2,0, position);
				} 
				else
					addSlot(2,0, position);
			}
			if(today.equals(dayLabels.get(2))){
				button.setTag(R.string.services_Tag_Editable, true);
				RelativeLayout servicegridtextRL = (RelativeLayout)vi.findViewById(R.id.sevenday_ServicetextRelativeLayout);
				servicegridtextRL.setTag("2/"+position);
				button.setBackgroundResource(R.drawable.service_currentday_selector);
			}	
			// From Wednesday on, a cell with no matching entry keeps the layout's own button text
			// and records a total of 0.
			button = (Button)vi.findViewById(R.id.sevendayview_ButtonWednesday);
			if(!checkDayAvailable(serviceList.get(position), dayLabels.get(3), button)){
				button.setBackgroundResource(R.drawable.service_disabled_selector);
				addSlot(3,-1,position);
			}else{
				button.setTag( "3/"+position);
				if (serviceEntries != null) 
				{
					if (serviceEntries.size() > 0) {
						entry = findEntryForDate(serviceEntries, dayLabels.get(3));
						if (entry != null) {
							button.setText(entry.firstName);
							addSlot(3,Integer.parseInt(entry.lastName),position);
						} else
							addSlot(3,0, position);
					} else
						addSlot(3,0, position);
				} 
				else
					addSlot(3,0, position);
			}
			if(today.equals(dayLabels.get(3))){
				button.setTag(R.string.services_Tag_Editable, true);
				RelativeLayout servicegridtextRL = (RelativeLayout)vi.findViewById(R.id.sevenday_ServicetextRelativeLayout);
				servicegridtextRL.setTag( "3/"+position);
				button.setBackgroundResource(R.drawable.service_currentday_selector);
			}
			button = (Button)vi.findViewById(R.id.sevendayview_ButtonThursday);
			if(!checkDayAvailable(serviceList.get(position), dayLabels.get(4), button)){
				button.setBackgroundResource(R.drawable.service_disabled_selector);
				addSlot(4,-1,position);
			}else{
				button.setTag("4/"+position);
				if (serviceEntries != null) 
				{
					if (serviceEntries.size() > 0) {
						entry = findEntryForDate(serviceEntries, dayLabels.get(4));
						if (entry != null) {
							button.setText(entry.firstName);
							addSlot(4,Integer.parseInt(entry.lastName),position);
						} else
							addSlot(4,0, position);
					} else
						addSlot(4,0, position);
				} 
				else
					addSlot(4,0, position);
			}
			if(today.equals(dayLabels.get(4))){
				button.setTag(R.string.services_Tag_Editable, true);
				RelativeLayout servicegridtextRL = (RelativeLayout)vi.findViewById(R.id.sevenday_ServicetextRelativeLayout);
				servicegridtextRL.setTag("4/"+position);
				button.setBackgroundResource(R.drawable.service_currentday_selector);
			}
			button = (Button)vi.findViewById(R.id.sevendayview_ButtonFriday);
			if(!checkDayAvailable(serviceList.get(position), dayLabels.get(5),button)){
				button.setBackgroundResource(R.drawable.service_disabled_selector);
				addSlot(5,-1,position);
			}else{
				button.setTag("5/"+position);
				if (serviceEntries != null) 
				{
					if (serviceEntries.size() > 0) {
						entry = findEntryForDate(serviceEntries, dayLabels.get(5));
						if (entry != null) {
							button.setText(entry.firstName);
							addSlot(5,Integer.parseInt(entry.lastName),position);
						} else
							addSlot(5,0, position);
					} else
						addSlot(5,0, position);
				} 
				else
					addSlot(5,0, position);
			}
			if(today.equals(dayLabels.get(5))){
				button.setTag(R.string.services_Tag_Editable, true);
				RelativeLayout servicegridtextRL = (RelativeLayout)vi.findViewById(R.id.sevenday_ServicetextRelativeLayout);
				servicegridtextRL.setTag("5/"+position);
				button.setBackgroundResource(R.drawable.service_currentday_selector);
			}
			// Saturday is the last cell. After it, slotsByRow holds entries for all seven days at
			// this row's position.
			button = (Button)vi.findViewById(R.id.sevendayview_ButtonSaturday);
			if(!checkDayAvailable(serviceList.get(position), dayLabels.get(6),button)){
				button.setBackgroundResource(R.drawable.service_disabled_selector);
				addSlot(6,-1,position);
			}else{
				button.setTag("6/"+position);
				if (serviceEntries != null) 
				{
					if (serviceEntries.size() > 0) {
						entry = findEntryForDate(serviceEntries, dayLabels.get(6));
						if (entry != null) {
							button.setText(entry.firstName);
							addSlot(6,Integer.parseInt(entry.lastName),position);
							
						} else
							addSlot(6,0, position);
					} 
					else
						addSlot(6,0, position);
				} 
				else
					addSlot(6,0, position);
			}
			if(today.equals(dayLabels.get(6))){
				button.setTag(R.string.services_Tag_Editable, true);
				RelativeLayout servicegridtextRL = (RelativeLayout)vi.findViewById(R.id.sevenday_ServicetextRelativeLayout);
				servicegridtextRL.setTag("6/"+position);
				button.setBackgroundResource(R.drawable.service_currentday_selector);
			}
			return vi;
		}catch (Exception e) {
			return vi;
		}
	}

}
