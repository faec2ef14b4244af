/*
 * Binds a list of Payment records to numbered summary rows, reusing recycled views through a
 * holder kept in each view's tag. Each row shows a one-based serial number, the memo underlined in
 * a selector-driven color, the payer name and an optional payee name. It also shows three labelled
 * counts, colored through HTML font tags, and the payment method. The service-name view and the
 * progress layout carry the Payment in their tags, and the progress layout also carries its
 * position under a separate key, so code holding those views can recover the row's data.
 */
package app.pdf;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Payment;

import java.util.ArrayList;

public class ServiceSummaryAdapter extends BaseAdapter {

	private LayoutInflater inflater=null;
	private Activity activity;
	private ArrayList<Payment> items;

	public ServiceSummaryAdapter(Activity a,ArrayList<Payment> itemArray,Boolean modIsFiltered) {
		this.items=itemArray;
		this.activity=a;
		inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, not the Payment.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi=convertView;
		ServiceRowHolder serviceRowHolder;
		if(convertView==null){
			vi = inflater.inflate(R.layout.summary_list_row, parent, false);
			serviceRowHolder=new ServiceRowHolder();

			serviceRowHolder.serialNo=(TextView) vi.findViewById(R.id.summary_list_textslNo);
			serviceRowHolder.serviceName=(TextView) vi.findViewById(R.id.summary_list_textService);
			serviceRowHolder.initiatedText=(TextView) vi.findViewById(R.id.summaryview_list_initiated_text);
			serviceRowHolder.completedText=(TextView) vi.findViewById(R.id.summaryview_list_completed_text);
			serviceRowHolder.fullyCountText=(TextView)vi.findViewById(R.id.summaryview_fully_count_text);
			serviceRowHolder.entryText=(TextView)vi.findViewById(R.id.summaryview_listentry_TextView);

			serviceRowHolder.progressLayout=(LinearLayout) vi.findViewById(R.id.summary_list_progress);

			vi.setTag(serviceRowHolder);
		}
		else{
			serviceRowHolder=(ServiceRowHolder)vi.getTag();
		}

		// Serial numbers are one-based: position 0 shows "1.".
		serviceRowHolder.serialNo.setText(Integer.toString(pos+1)+".");

		SpannableString content = new SpannableString(items.get(pos).memo);
		// The underline spans the whole memo, from index 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

		serviceRowHolder.serviceName.setText(content); 
		// A color state list from a selector resource, so the name's color follows the view's
		// pressed or selected state.
		serviceRowHolder.serviceName.setTextColor(activity.getResources().getColorStateList(R.color.service_list_row_selector));

		serviceRowHolder.initiatedText.setText(items.get(pos).payerName);

		// The completed text is set on both branches so a recycled row never keeps the previous
		// row's payee. A non-empty payee is prefixed with " - ", so payer "A" and payee "B" read
		// "A - B".
		if(!items.get(pos).payeeName.equals("")){

			serviceRowHolder.completedText.setText(" - "+items.get(pos).payeeName);

		}else{
			serviceRowHolder.completedText.setText("");
		}

		// The year, month and day fields supply the Fully Engaged, Partially Engaged and Refused
		// counts, each wrapped in its own font color.
		String displayText="<font color=#00CC66>Fully Engaged:"+items.get(pos).year+"</font>"+"<font color=#FF9900> Partially Engaged:"+items.get(pos).month+"</font>"+"<font color=#FF3300F> Refused:"+items.get(pos).day+"</font>";
		serviceRowHolder.fullyCountText.setText(Html.fromHtml(displayText));
		serviceRowHolder.entryText.setText(items.get(pos).method);
		serviceRowHolder.serviceName.setTag(items.get(pos));
		serviceRowHolder.progressLayout.setTag(items.get(pos));
		// A keyed tag stores the position under a resource id, so the record in the plain tag set
		// on the line before is not overwritten.
		serviceRowHolder.progressLayout.setTag(R.string.summary_tagcondition, pos);
		return vi;

	}

	static class ServiceRowHolder{
		TextView serialNo,serviceName,initiatedText,completedText,fullyCountText,entryText;
		LinearLayout progressLayout;
	}

}
