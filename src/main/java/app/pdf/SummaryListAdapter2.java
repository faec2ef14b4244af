/*
 * Binds Visit2 records to summary rows, using a phone or tablet row layout chosen at construction.
 * Each row shows the upper-cased service name, the title as effective date, and the signer and
 * approver with their dates. When the main name is blank and variant is 1, it uses the alternate
 * signer or approver fields. A status icon is derived from the signed date and noteText, and an
 * extra marker shows only for approved records of variant 0. The marker carries the record's
 * duration in its tag.
 */
package app.pdf;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Visit2;

import java.util.List;
import java.util.Locale;

public class SummaryListAdapter2 extends BaseAdapter {

	private List<Visit2> items;
	private LayoutInflater inflater=null;
	Activity activity;
	/**
	 * Written by computeStatus; getView declares a local of the same name and uses the returned
	 * value.
	 */
	private String status=null;
	private Boolean isTablet=false;
	public SummaryListAdapter2(Activity a, List<Visit2> itemArray,
			Boolean modIsTablet) {

		activity=a;
		items=itemArray;
		inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isTablet=modIsTablet;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, not the Visit2.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Both empty gives Draft, signed only gives Signed, and both set gives Approved. An approved
	 * date without a signed date matches no branch and stays Draft. A null argument throws inside
	 * the try and also returns Draft.
	 */
	private String computeStatus(String signedDate,String approvedDate){
		// Reset before the checks so that an unmatched case or an exception yields Draft, not the
		// previous row's status.
		status="Draft";
		try{

			if(signedDate.equals("")&&approvedDate.equals("")){
				status="Draft";
			}
			else if(!signedDate.equals("")&&approvedDate.equals("")){
				status="Signed";
			}
			else if(!signedDate.equals("")&&!approvedDate.equals("")){
				status="Approved";
			}
		}
		catch(Exception e){
			e.printStackTrace();
			
		}
		
		return status;
		
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi=convertView;
		MonthRowHolder monthRowHolder;

		if(convertView==null){
			// The layout choice is fixed for the adapter's lifetime, so recycled views always
			// match.
			if(!isTablet)
				vi=inflater.inflate(R.layout.summary_month_list_mobile, parent, false);
			else
				vi=inflater.inflate(R.layout.summary_month_list_tablet, parent, false);
			monthRowHolder=new MonthRowHolder();
			monthRowHolder.statusImage=(ImageView)vi.findViewById(R.id.summary_status_img);
			monthRowHolder.currentStatusImage=(ImageView)vi.findViewById(R.id.currentstatus);
			monthRowHolder.serviceName=(TextView) vi.findViewById(R.id.summary_list_textService);
			monthRowHolder.effectiveDate=(TextView) vi.findViewById(R.id.summary_list_plan_effective_date);
			monthRowHolder.signedBy=(TextView) vi.findViewById(R.id.summary_signed_by);
			monthRowHolder.signedDate=(TextView) vi.findViewById(R.id.summary_signed_date);
			monthRowHolder.approvedBy=(TextView) vi.findViewById(R.id.summary_approved_by);
			monthRowHolder.approvedDate=(TextView) vi.findViewById(R.id.summary_approved_date);

			vi.setTag(monthRowHolder);
		}
		else{
			monthRowHolder=(MonthRowHolder)vi.getTag();
		}
		// Each field is set on every branch, so a recycled row never shows the previous record's
		// text.
		if(items.get(pos).serviceName!=null&&!items.get(pos).serviceName.equals("")){
			monthRowHolder.serviceName.setText(items.get(pos).serviceName.toUpperCase(Locale.getDefault()));
		}
		else{
			monthRowHolder.serviceName.setText("");
		}
		
		if(items.get(pos).getTitle()!=null&&!items.get(pos).getTitle().equals("")){
			monthRowHolder.effectiveDate.setText(items.get(pos).getTitle());// DETAIL VIEW EFFECTIVE DATE 
		}
		else{
			monthRowHolder.effectiveDate.setText("");
		}

		if(items.get(pos).signedBy!=null&&!items.get(pos).signedBy.equals("")){
			monthRowHolder.signedBy.setText(items.get(pos).signedBy.toUpperCase(Locale.getDefault()));
			monthRowHolder.signedDate.setText(items.get(pos).signedDate);
		}else if (items.get(pos).altSignedBy!=null&&!items.get(pos).altSignedBy.equals("") && items.get(pos).variant ==1){
			monthRowHolder.signedBy.setText(items.get(pos).altSignedBy.toUpperCase(Locale.getDefault()));
			monthRowHolder.signedDate.setText(items.get(pos).altSignedDate);
		}
		else{
			monthRowHolder.signedBy.setText("");
			monthRowHolder.signedDate.setText("");
		}
		
		if(items.get(pos).approvedBy!=null&&!items.get(pos).approvedBy.equals("")){
			 monthRowHolder.approvedBy.setText(items.get(pos).approvedBy.toUpperCase(Locale.getDefault()));
			 // The approval date shown is noteText, the same value computeStatus treats as the
			 // approved date.
			 monthRowHolder.approvedDate.setText(items.get(pos).noteText);
		}
		else if (items.get(pos).altApprovedBy!=null && !items.get(pos).altApprovedBy.equals("") && items.get(pos).variant ==1){
			monthRowHolder.approvedBy.setText(items.get(pos).altApprovedBy.toUpperCase(Locale.getDefault()));
			monthRowHolder.approvedDate.setText(items.get(pos).altApprovedDate);
		
		}
		else{
			monthRowHolder.approvedBy.setText("");
			monthRowHolder.approvedDate.setText("");
		}

		String status=computeStatus(items.get(pos).signedDate,items.get(pos).noteText);
		monthRowHolder.statusImage.setImageDrawable(activity.getResources().getDrawable(getIconRes(status,items.get(pos).variant)));
		// Only approved records of variant 0 show the marker. INVISIBLE keeps its space, so rows
		// stay aligned.
		if(status.equals("Approved")&&items.get(pos).variant ==0){
			monthRowHolder.currentStatusImage.setVisibility(View.VISIBLE);
		}
		else{
			monthRowHolder.currentStatusImage.setVisibility(View.INVISIBLE);
		}
		monthRowHolder.currentStatusImage.setTag(items.get(pos).getDuration());

		return vi;
	}

	/**
	 * priorityContent is the record's variant: 0 picks the plain icon and 1 the wheel icon for
	 * Draft and Signed. Approved ignores it, and any other combination falls back to the approved
	 * icon.
	 */
	private int getIconRes(String status,int priorityContent){
		if(status.equals("Draft")&&priorityContent==0)
			return R.drawable.draft;
		if(status.equals("Draft")&&priorityContent==1)
			return R.drawable.draftwheel;
		if(status.equals("Signed")&&priorityContent==0)
			return R.drawable.signed;
		if(status.equals("Signed")&&priorityContent==1)
			return R.drawable.signedwheel;
		if(status.equals("Approved"))
			return R.drawable.approved;
		return R.drawable.approved;
	}
	static class MonthRowHolder{
		ImageView statusImage;
		ImageView currentStatusImage;
		TextView serviceName;
		TextView effectiveDate;
		TextView signedBy;
		TextView signedDate;
		TextView approvedBy;
		TextView approvedDate;//noteText
	}

}
