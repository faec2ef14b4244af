/*
 * Adapts a list of PersonName records to list rows, one row per record. Row views are reused: a
 * holder caching the four text views is stored in each view's tag. Each row fills its date,
 * response, comment and username fields from the first, middle and last name and suffix of the
 * record, with the first name shortened before display.
 */
package app.pdf;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.PersonName;

import java.util.List;

public class ServiceDetailHelper extends BaseAdapter{
	
	private LayoutInflater inflater=null;
	Activity activity;
	private List<PersonName> items;
	
	public ServiceDetailHelper(Activity a, List<PersonName> itemArray) {
		activity=a;
		items=itemArray;
		inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the PersonName at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi=convertView;
		DetailRowHolder detailRowHolder;
		// Inflates and looks up child views only when no recycled view is supplied; a recycled
		// view already carries its holder in its tag.
		if(convertView==null){
			vi = inflater.inflate(R.layout.summary_detail_service_row, parent, false);
			detailRowHolder=new DetailRowHolder();
			detailRowHolder.dateText=(TextView) vi.findViewById(R.id.summary_date_textview);
			detailRowHolder.responseText=(TextView) vi.findViewById(R.id.summary_response_textview);
			detailRowHolder.commentText=(TextView) vi.findViewById(R.id.summary_comment_textview);
			detailRowHolder.usernameText=(TextView) vi.findViewById(R.id.summary_username_textview);
			vi.setTag(detailRowHolder);
		}
		else{
			detailRowHolder=(DetailRowHolder)vi.getTag();
		}
		// Drops the last five characters of the first name: a 15-character value shows its first
		// 10. The value must have at least five characters, or substring throws.
		String date=items.get(pos).getFirstName().substring(0,items.get(pos).getFirstName().length() - 5);
		detailRowHolder.dateText.setText(date);
		detailRowHolder.responseText.setText(items.get(pos).getMiddleName());
		detailRowHolder.commentText.setText(items.get(pos).getLastName());
		detailRowHolder.usernameText.setText(items.get(pos).getSuffix());
		
		return vi;
	}
	
	static class DetailRowHolder{
		TextView dateText;
		TextView usernameText;
		TextView commentText;
		TextView responseText;
	}

}
