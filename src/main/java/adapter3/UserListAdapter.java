/*
 * Lists the users who have logged in on the device, showing each user's name, last login time and
 * a delete icon. The row whose user id matches the signed-in user from the application's billing
 * info hides its delete icon. That row shows the user's picture decoded from a base64 string, or a
 * default icon. Every delete icon is tagged with its row position as an Integer.
 */
package adapter3;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.Model.UniquesDeviceDetails;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.sync.AppUtils;

import java.util.ArrayList;

public class UserListAdapter extends ArrayAdapter {
	private Context context;
	private int layoutResourceId;
	private ArrayList<UniquesDeviceDetails> users;

	public UserListAdapter(Context context, int layoutResourceId, ArrayList<UniquesDeviceDetails> users) {
		super(context, layoutResourceId, users);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.users = users;
	}

	public void setUsers(ArrayList<UniquesDeviceDetails> users1) {
		this.users = users1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View convertView, ViewGroup group) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflates only when no recycled view is given, yet still looks up the four views
			// again on every call.
			view = inflater.inflate(layoutResourceId, group, false);
		}
		TextView textView = (TextView) view.findViewById(R.id.txtUser);
		TextView textLogin = (TextView) view
				.findViewById(R.id.txtLastLogin);
		ImageView imgDelete = (ImageView) view
				.findViewById(R.id.imgDelete);
		ImageView imgUser = (ImageView) view.findViewById(R.id.imageViewUser);
		textView.setText(users.get(i).getUserName());

		textLogin.setText("Last Login :"+ users.get(i).getLastLoginDateTime());
		GlobalData applicationContext = (GlobalData) context
				.getApplicationContext();


		// The signed-in user cannot be deleted and shows their own picture
		if(applicationContext.getBillingInfo().userId==users.get(i).getLastLoginUserId()){
			imgDelete.setVisibility(View.INVISIBLE);
			// A null or empty picture string falls back to the default icon, and so does a string
			// that fails to decode.
			if(applicationContext.getBillingInfo().category!=null&&!applicationContext.getBillingInfo().category.isEmpty()) {
				Bitmap decodedBmp=new AppUtils().decodeBase64Thumbnail(applicationContext.getBillingInfo().category);
				if(decodedBmp!=null){
					imgUser.setImageBitmap(decodedBmp);
				}
				else{
					imgUser.setImageResource(R.drawable.ic_settings_user);
				}

			}else {
				imgUser.setImageResource(R.drawable.ic_settings_user);
			}

		}
		else{
			// For other users only the delete icon changes, and imgUser keeps whatever the layout
			// or a recycled row last set.
			imgDelete.setVisibility(View.VISIBLE);
		}
		imgDelete.setTag(Integer.valueOf(i));
		return view;
	}
}
