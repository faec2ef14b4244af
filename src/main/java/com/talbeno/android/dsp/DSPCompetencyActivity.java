/*
 * Shows the competencies of one document of a client profile as a list, and gives each row a
 * two-slice pie chart of its percentage. onCreate first compares the user profile's address with
 * today's slash-formatted date. If they do not match, it runs the upload task and stops setup.
 * Otherwise it reads the Preview and ClientProfile extras, uses zipCode as the index into
 * documents, and fills the header fragment and the list. Tapping a row stores its position in age
 * and opens DSPSkillsActivity for a result; a returned result code 2, or onEvaluationSaved,
 * replaces goalSet and rebuilds the list for the same index. Both back paths return goalSet with
 * result code 2, and the connection icon follows network changes through UpdateReceiver's
 * listener.
 */
package com.talbeno.android.dsp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.ClientProfile;
import app.model.Order;
import app.model.Preview;
import app.model.Schedule;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import dsp.assessment.ui.CaseManagerHeaderFragment;

import java.util.List;

import adapter3.SelectionListener;

public class DSPCompetencyActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener,
		SelectionListener{
	private ListView competencyListView = null;
	private GoalsAdapter goalsAdapter = null;
	private Preview evaluation = null;
	private ClientProfile goalSet = null;
	/**
	 * Index into goalSet.documents. It is read from goalSet.zipCode in onCreate and written back
	 * to zipCode whenever goalSet is replaced, so the profile keeps pointing at the document shown
	 * here.
	 */
	private int selectedIndex = 0;
	private ImageButton connectionButton = null;

	private UpdateReceiver updateReceiver = null;
	/**
	 * Does nothing unless the layout has the fragment container. The Preview goes in under the key
	 * Preview.class.toString(), the same key used for the intent extras, and replace drops any
	 * earlier header in that container.
	 */
	private void showCompetencyFragment(Preview evaluation)
	{
		if(findViewById(R.id.dsp_eval_competencyFragment)!=null)
		{
			try
			{
				CaseManagerHeaderFragment fragment = new CaseManagerHeaderFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelable(Preview.class.toString(), evaluation);
				fragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.dsp_eval_competencyFragment, fragment).commit();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	// Converts the two values into pie slice angles, in place.
	private float[] toDegrees(float[] value) {
		float sum = 0;
		try {
			// Only the first two entries are summed and scaled, each to its share of 360 degrees.
			for (int i = 0; i < 2; i++) {
				sum += value[i];
			}
			for (int i = 0; i < 2; i++) {
				value[i] = ((value[i] / sum) * 360);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	public class PieChartView extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int[] sliceColors = { getResources().getColor(R.color.dark_red),
				getResources().getColor(R.color.dark_green) };
		private float[] degrees;
		/**
		 * The arc is drawn in a square of the chart-size dimension, inset 10 pixels from each
		 * edge.
		 */
		int chartSize = (int) getResources().getDimension(R.dimen.dsp_chartsize);
		RectF rectF = new RectF(10, 10, chartSize - 10, chartSize - 10);
		int start = 0;
		public PieChartView(Context context, float progress) {
			super(context);
			try {
				// The red slice gets 100 - progress and the green slice gets progress, so the sum
				// is 100. For example, progress 40 gives 60 and 40, which become 216 and 144
				// degrees.
				degrees = new float[2];
				degrees[0]=100-progress;
				degrees[1]=progress;
				degrees = toDegrees(degrees);
			} catch (Exception e) {e.printStackTrace();}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			// The red slice starts at angle 0, and the green slice starts where red ends. That
			// start is truncated to an int, so a red sweep of 216.5 starts green at 216.
			for (int i = 0; i < 2; i++) {
				try {
					if (i == 0) {
						paint.setColor(sliceColors[i]);
						canvas.drawArc(rectF, 0, degrees[i], true, paint);
						start = (int) degrees[i];
					} else {
						paint.setColor(sliceColors[i]);
						canvas.drawArc(rectF, start, degrees[i], true, paint);
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
	/**
	 * Hands goalSet back under the ClientProfile class-name key with result code 2, the code this
	 * activity itself checks in onActivityResult.
	 */
	private void finishWithResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(ClientProfile.class.toString(), goalSet);
        setResult(2, resultIntent);
        finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code 2 is handled, whatever the requestCode. zipCode is reset to
		// selectedIndex, and the adapter is rebuilt from the returned copy's document.
		if (resultCode == 2) {
			goalSet = data.getParcelableExtra(ClientProfile.class.toString());
            goalSet.zipCode=selectedIndex;
			goalsAdapter = new GoalsAdapter(goalSet.documents.get(selectedIndex).competencies);
			competencyListView.setAdapter(goalsAdapter);
		} 
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	public void onBack_Click(View v) {
		finishWithResult();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(DSPCompetencyActivity.this);
		setContentView(R.layout.dsp_competency);
		GlobalData globalData = (GlobalData)getApplicationContext();
        try {
        	UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
        	// The check passes only when a profile exists and its address equals today's slash
        	// date. Otherwise the upload task runs and onCreate returns before the views and list
        	// are set up. An exception inside the check is printed, and setup continues.
        	if(userProfile!=null && userProfile.address.equals(new AppUtils().getTodaySlashDate())){}
        	else {
        		new AppUtils().runUploadTask(DSPCompetencyActivity.this);
        		return;
        	}
		} catch (Exception e) {e.printStackTrace();}
		
		// userDetails is comma-separated, and its second entry is shown as the customer name; with
		// fewer than two entries this throws.
		final String credentials[] = globalData
				.getLoginInfo().userDetails
				.split(",");
		((TextView) findViewById(R.id.logout_Date)).setText(new AppUtils()
				.getTodayDayMonthYear());
		((CustomTextView) findViewById(R.id.logout_CustomerName))
				.setText(credentials[1]);
		evaluation = getIntent().getParcelableExtra(Preview.class.toString());
		
		goalSet = getIntent().getParcelableExtra(ClientProfile.class.toString());
		
		// zipCode carries the selected document index, and get throws if it is out of range.
		selectedIndex=goalSet.zipCode;
		Schedule entries = goalSet.documents.get(selectedIndex);
		TextView textView=(TextView)findViewById(R.id.dsp_eval_CompetenctyGoalTextView);
		textView.setText(entries.title);
		
		competencyListView = (ListView) findViewById(R.id.dsp_eval_Competency_listview);
		connectionButton = (ImageButton) findViewById(R.id.dsp_eval_Competency_ConnectionImageButton);
		showCompetencyFragment(evaluation);
		
		goalsAdapter = new GoalsAdapter(entries.competencies);
		competencyListView.setAdapter(goalsAdapter);
		
		competencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try {
					// age carries the tapped competency position to DSPSkillsActivity, along with
					// the whole profile and the Preview. Request code 1 is not checked when the
					// result returns.
					goalSet.age = position;
					startActivityForResult(new Intent(getApplicationContext(), DSPSkillsActivity.class)
							.putExtra(ClientProfile.class.toString(), goalSet)
							.putExtra(Preview.class.toString(), evaluation), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
	public void onHome_Click(View v) {
        try {
       		((GlobalData) getApplicationContext()).currentActivity = null;
            startActivity(new Intent(getApplicationContext(),
                    HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(DSPCompetencyActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching the listener stops connection callbacks from reaching this activity while it
		// is paused.
		if(updateReceiver!=null)
			updateReceiver.setListener(null);
	}
	@Override
	protected void onRestart() {
		// Repeats the date check from onCreate on return to the screen, but here a failed check
		// neither returns early nor finishes.
		super.onRestart();
		try {
			UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
			if(userProfile!=null && userProfile.address.equals(new AppUtils().getTodaySlashDate())){}
			else {
				new AppUtils().runUploadTask(DSPCompetencyActivity.this);
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	@Override
	protected void onResume() {
		super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = DSPCompetencyActivity.this; 
	}
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A new receiver is made on each start. The icon is set from the current network state
			// right away, so it is correct before any change callback arrives.
			updateReceiver = new UpdateReceiver();
			boolean isNetworkConnected = new AppUtils()
					.isNetworkAvailable(getApplicationContext());
			connectionButton
					.setBackgroundResource(isNetworkConnected ? R.drawable.ic_wifi_new
							: R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(DSPCompetencyActivity.this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public void onConnectionChanged(Boolean value) {
		// connectionButton stays null when onCreate returned early, so the update is skipped then.
		if (connectionButton != null) {
			connectionButton
					.setBackgroundResource(value ? R.drawable.ic_wifi_new
							: R.drawable.ic_no_wifi_new);
		}
	}
	/**
	 * Binds a list of Order entries as competency rows. Every item id is 0, and a null list throws
	 * in getCount.
	 */
	private class GoalsAdapter extends BaseAdapter{
		private List<Order> goals = null;
		private LayoutInflater inflater = null;
		GoalsAdapter(List<Order> goals){
			this.goals = goals;
			inflater = (LayoutInflater) DSPCompetencyActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return goals.size();
		}
		@Override
		public Order getItem(int position) {
			return goals.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			 View rowView = view;
			 RowHolder rowHolder = null;
			 // A row is inflated only when there is no view to recycle. Its text view and chart
			 // container are cached in a RowHolder tag, so recycled rows skip the lookups.
			 if (rowView == null) {
				 rowHolder = new RowHolder();
				rowView = inflater.inflate(
						R.layout.dsp_eval_goals_list_row, parent,
						false);
				rowHolder.goalText = (TextView) rowView.findViewById(R.id.dsp_goalstext_listrow_TextView);
				rowHolder.percentageBar = (LinearLayout) rowView.findViewById(R.id.dsp_goalsPercentage_list_row_LinearLayout);
				rowView.setTag(rowHolder);
			} else {
				rowHolder = (RowHolder) rowView.getTag();
			}
			// The recycled view's text and chart are cleared before binding, so null rows show blank.
			rowHolder.goalText.setText("");
			rowHolder.percentageBar.removeAllViews();
			if(goals.get(position)!=null){
				rowHolder.goalText.setText(goals.get(position).competencyName);
				// The progress percentage is stored as text in shippingAddress; an empty or
				// missing value shows no chart.
				if(goals.get(position).competencyPercentage!=null && !goals.get(position).competencyPercentage.equals("")){
					rowHolder.percentageBar.removeAllViews();
					// A chart is added only for a positive percentage. A string that is not a
					// number throws NumberFormatException out of getView.
					if(Float.parseFloat(goals.get(position).competencyPercentage)>0)
						rowHolder.percentageBar.addView(new PieChartView(DSPCompetencyActivity.this,Float.parseFloat(goals.get(position).competencyPercentage)));
				}
			}
			return rowView;
		}
		class RowHolder {
			TextView goalText;
			LinearLayout percentageBar;
		}
	}
	@Override
	public void onEvaluationSaved(ClientProfile goalSet) {
		// Called through SelectionListener with a saved profile. It does the same rebuild as
		// onActivityResult, writing selectedIndex into the new profile's zipCode.
		this.goalSet=goalSet;
		goalSet.zipCode=selectedIndex;
		goalsAdapter = new GoalsAdapter(this.goalSet.documents.get(selectedIndex).competencies);
		competencyListView.setAdapter(goalsAdapter);
	}
}
